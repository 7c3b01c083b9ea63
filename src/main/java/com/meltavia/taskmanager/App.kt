/*
 * Keeps a signed-in user's task lists and tasks in step with one Firestore document per user,
 * under users/{uid}. syncServerData overwrites that document with all local DataManager data.
 * syncLocalData reads the document and, when it is newer or the call forces it, passes it to
 * loadSyncData, which replaces local data and reschedules notifications. Both directions do their
 * DataManager work in GlobalScope coroutines, and LAST_SYNC_TIME decides which side wins.
 */
package com.meltavia.taskmanager

import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.meltavia.taskmanager.data.DataManager
import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.data.model.TaskList
import com.meltavia.taskmanager.util.Date
import com.meltavia.taskmanager.util.NotificationUtil
import com.meltavia.taskmanager.util.RepeatInterval
import dagger.hilt.android.HiltAndroidApp
import java.time.LocalDateTime
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@HiltAndroidApp
class App : Hilt_App(), Configuration.Provider {
    @Inject lateinit var workerFactory: HiltWorkerFactory
    @Inject lateinit var dataManager: DataManager

    /**
     * Gives WorkManager the injected Hilt factory so the workers it creates can receive injected
     * dependencies.
     */
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setWorkerFactory(workerFactory).build()

    /**
     * The two flags are applied at once, outside the coroutine, even when the lists turn out empty
     * and nothing is replaced.
     */
    private fun loadSyncData(userDocument: DocumentSnapshot) {
        userDocument.getBoolean("IS_FIRST_START")?.let {
            dataManager.setIsFirstStart(it)
        }

        userDocument.getLong("LAST_SYNC_TIME")?.let { dataManager.setLastSyncTime(it) }

        // A document without one of the lists reads it as empty.
        val taskLists = userDocument["taskLists"] as List<MutableMap<String, Any>>? ?: emptyList()
        val tasks = userDocument["tasks"] as List<MutableMap<String, Any>>? ?: emptyList()

        GlobalScope.launch {
            // Both lists must be non-empty; lists without tasks, or tasks without lists, leave
            // local data untouched.
            if (taskLists.isNotEmpty() && tasks.isNotEmpty()) {
                // Reminders are cancelled from the old rows before the delete, since afterwards
                // those tasks can no longer be read.
                val beforeLoadTasks = dataManager.getAllTasksOnce()

                beforeLoadTasks.forEach {
                    NotificationUtil.cancel(it, applicationContext)
                }

                // Local data is wiped rather than merged, so anything stored only on this device
                // is lost.
                dataManager.deleteAllTaskLists()
                dataManager.deleteAllTasks()

                val newTaskLists = ArrayList<TaskList>()
                for (taskListHashMap in taskLists) {
                    newTaskLists.add(TaskList.getTaskListByHashMap(taskListHashMap))
                }
                dataManager.insertTaskLists(newTaskLists)

                val newTasks = ArrayList<Task>()
                for (taskHashMap in tasks) {
                    newTasks.add(Task.getTaskByHashMap(taskHashMap))
                }
                dataManager.insertTasks(newTasks)

                // The insert leaves the tasks as they are, so the same ones are scheduled.
                newTasks.forEach {
                    // Skipped are deleted tasks and one-time tasks with isFIncisedOnce set; a
                    // repeating task with that flag is still scheduled.
                    if ((it.isFIncisedOnce && it.repeatInterval == RepeatInterval.Once) || it.isDeleted) return@forEach
                    NotificationUtil.createNotification(applicationContext, it)
                }
            }
        }
    }

    /**
     * Uploads all local data over the user's document. With isSignOut, it then signs out of
     * Firebase and Google once the write has its answer.
     */
    fun syncServerData(isSignOut: Boolean = false) {
        val db = FirebaseFirestore.getInstance()
        val user = FirebaseAuth.getInstance().currentUser

        if (user != null) {
            val dbRef = db.collection("users").document(user.uid)
            val now = LocalDateTime.now()
            val nowDate = Date(now)
            val nowDateTime = nowDate.epochMillis

            // The local sync time is saved before the upload, so it changes even if the write
            // later fails.
            GlobalScope.launch {
                // Обновление даты последней синхронизации ---------------
                dataManager.setLastSyncTime(nowDateTime)
                // Сохранение данных на сервере
                dbRef.set(hashMapOf(
                    "LAST_SYNC_TIME" to nowDateTime,
                    "IS_FIRST_START" to dataManager.checkIsFirstStart(),
                    "tasks" to getTasks(),
                    "taskLists" to getTaskLists(),
                )).addOnCompleteListener {

                    // Выход из аккаунта Firebase и Google
                    if (isSignOut) {

                        // The listener runs whether the write succeeded or failed, so with
                        // isSignOut the user is signed out either way.
                        val auth = FirebaseAuth.getInstance()

                        val googleSignInOptions =
                        GoogleSignInOptions.DEFAULT_SIGN_IN.let {
                            GoogleSignInOptions.Builder(it)
                                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                                .requestEmail()
                                .build()
                        }

                        val googleSignInClient = GoogleSignIn.getClient(applicationContext, googleSignInOptions)

                        auth.signOut()
                        googleSignInClient.signOut()
                    }
                }
            }
        }
    }

    private suspend fun getTasks(): List<MutableMap<String, Any?>> {
        val list = mutableListOf<MutableMap<String, Any?>>()
        for (task in dataManager.getAllTasksOnce()) {
            // Each toObject result is copied into a new HashMap before it is added.
            list += HashMap(task.toObject())
        }
        return list
    }

    private suspend fun getTaskLists(): List<MutableMap<String, Any?>> {
        val list = mutableListOf<MutableMap<String, Any?>>()
        for (taskList in dataManager.getAllTaskListsOnce()) {
            list += HashMap(taskList.toObject())
        }
        return list
    }

    /**
     * Does nothing without a signed-in user, on a failed read, or when the document does not
     * exist.
     */
    fun syncLocalData(isAnyway: Boolean = false) {
        val db = FirebaseFirestore.getInstance()
        val user = FirebaseAuth.getInstance().currentUser

            if (user != null) {
                val dbRef = db.collection("users").document(user.uid)

                dbRef.get().addOnCompleteListener {
                    if (it.isSuccessful) {
                        val userDocument = it.result

                        if (userDocument.exists()) {
                            // A missing LAST_SYNC_TIME reads as -1000, below any local time of
                            // zero or more, so such a document loads only with isAnyway.
                            val serverDateTime = userDocument.data?.getOrDefault("LAST_SYNC_TIME", -1000L) as Long
                            // Example: server 5000 and local 3000 load the document; 3000 on both
                            // sides skips it unless isAnyway is true.
                            if (serverDateTime > dataManager.getLastSyncTime() || isAnyway) {
                                loadSyncData(userDocument)
                            }
                        }
                    }
                }
            }
    }
}
