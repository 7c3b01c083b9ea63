/*
 * Drives Google sign-in and Firestore sync through Robolectric, from the settings screen's account
 * row and the tasks screen's lifecycle. A user document lives at users/<uid> and holds the task
 * lists, the tasks, and optionally LAST_SYNC_TIME and IS_FIRST_START. serverCopy writes that
 * document as another device would, and the tests then read local data back through the app's
 * DataManager. Sign-in, load and upload all run asynchronously, so each step waits for the state
 * it needs before the next one. Every test starts and ends signed out, so no session carries over
 * between tests.
 */
package com.meltavia.taskmanager.settings

import android.app.Activity
import android.app.AlarmManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.meltavia.taskmanager.App
import com.meltavia.taskmanager.R
import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.data.model.TaskList
import com.meltavia.taskmanager.ui.settings.SettingsActivity
import com.meltavia.taskmanager.ui.tasks.TasksActivity
import com.meltavia.taskmanager.util.Date
import com.meltavia.taskmanager.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AccountSyncTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val dm = app.dataManager
    private val auth = FirebaseAuth.getInstance()

    @Before
    fun setUp() {
        // Signing out before each test as well as after it means every test starts on the
        // signed-out account row.
        auth.signOut()
        // Robolectric does not create the manifest's content providers, so Picasso's is made here.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
    }

    @After
    fun signOut() = auth.signOut()

    /**
     * The user document that the sync reads and writes for a given uid.
     */
    private fun doc(uid: String) = FirebaseFirestore.getInstance().collection("users").document(uid)

    private fun lists() = runBlocking { dm.getAllTaskListsOnce() }.map { it.name }

    /** The account row's view, laid out. */
    private fun <T : View> row(a: SettingsActivity, id: Int): T {
        // The preference list creates its rows only after a layout pass, so it is measured and
        // laid out before any row view is looked up.
        val list = a.fragment.listView
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list.findViewById(id)
    }

    /**
     * The signed-out state shows the sign-in button and hides the account details.
     */
    private fun signedOutRow(a: SettingsActivity) =
        row<View>(a, R.id.sign_in).visibility == View.VISIBLE && row<View>(a, R.id.account_info).visibility == View.GONE

    private fun signIn(a: SettingsActivity) {
        row<ViewGroup>(a, R.id.signIn).getChildAt(0).performClick() // the button inside SignInButton takes the tap
        // The tap has to start Google's sign-in activity for a result; the test then answers it
        // with RESULT_OK and the token, email, name and photo extras that the app reads.
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, started.intent.action)
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent()
            .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "token-ann").putExtra(GoogleSignIn.EXTRA_EMAIL, "ann@example.com")
            .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ann Lee").putExtra(GoogleSignIn.EXTRA_PHOTO_URL, "https://example.com/ann.png"))
        waitFor { row<View>(a, R.id.account_info).visibility == View.VISIBLE }
    }

    /** A user document as another device writes it. */
    private fun serverCopy(time: Long?, lists: List<TaskList>, tasks: List<Task>, firstStart: Boolean? = null) =
        hashMapOf<String, Any>("taskLists" to lists.map { it.toObject() }, "tasks" to tasks.map { it.toObject() })
            .apply { time?.let { put("LAST_SYNC_TIME", it) }; firstStart?.let { put("IS_FIRST_START", it) } }

    /**
     * List 1 has isList false and list 2 is a real list, so a copy of remoteLists.take(1) holds no
     * real list.
     */
    private val remoteLists = listOf(TaskList(1, "All lists", "home_list", false), TaskList(2, "Remote", "list_icon_2", true))

    @Test
    fun signInShowsAccountLoadsServerCopyUploadsOnPauseAndSignsOut() {
        val tasksScreen = Robolectric.buildActivity(TasksActivity::class.java).setup()
        // Seven lists mark the end of first-start seeding; the checks below depend on that count.
        waitFor { lists().size == 7 }
        val a = openSettings(tasksScreen.get())
        assertEquals(true, signedOutRow(a))

        // An older server copy is still loaded right after sign-in.
        val uid = auth.signInWithCredential(GoogleAuthProvider.getCredential(
            GoogleSignIn.getSignedInAccountFromIntent(Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "t")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "ann@example.com")).result.idToken, null)).result.user.uid
        auth.signOut()
        // The local sync time is now and the server's is 1, so the server copy is the older one.
        dm.setLastSyncTime(System.currentTimeMillis())
        doc(uid).set(serverCopy(1L, remoteLists, listOf(Task(taskList = 2, taskText = "remote task"))))
        signIn(a)
        assertEquals(uid, auth.currentUser!!.uid)
        assertEquals("Ann Lee", row<TextView>(a, R.id.name).text)
        assertEquals("ann@example.com", row<TextView>(a, R.id.account).text)
        // The lists from the server copy replace the seven local lists.
        waitFor { lists() == listOf("All lists", "Remote") }

        runBlocking { dm.insertTaskList(TaskList(3, "Trips", "list_icon_3", true)); dm.insertTask(Task(taskList = 3, taskText = "book")) }
        // Pausing the tasks screen uploads local data, including the list and task added just
        // above.
        tasksScreen.pause()
        waitFor { doc(uid).get().result["taskLists"].toString().contains("Trips") }
        val uploaded = doc(uid).get().result
        // The uploaded tasks keep the order local, with the server's task first and the new one
        // after it.
        assertEquals(listOf("remote task", "book"), (uploaded["tasks"] as List<Map<String, Any>>).map { it["taskText"] })
        assertEquals(dm.getLastSyncTime(), uploaded.getLong("LAST_SYNC_TIME"))
        assertEquals(true, uploaded.getBoolean("IS_FIRST_START"))

        // This task is added after the upload, so finding it on the server proves that signing out
        // uploads again before the session ends.
        runBlocking { dm.insertTask(Task(taskList = 3, taskText = "pack")) }
        row<View>(a, R.id.sign_out).performClick()
        waitFor { auth.currentUser == null }
        assertEquals(true, (doc(uid).get().result["tasks"] as List<Map<String, Any>>).any { it["taskText"] == "pack" })
        assertEquals(true, signedOutRow(a))
    }

    @Test
    fun deletingTheAccountSignsOut() {
        // An account without a photo is shown as well.
        signInAnn()
        val a = openSettings()
        waitFor { row<View>(a, R.id.account_info).visibility == View.VISIBLE }
        row<View>(a, R.id.delete_account).performClick()
        // The dialog asks only what the code does: the account goes, its server data stays.
        assertEquals("Delete your account?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { auth.currentUser == null && signedOutRow(a) }
    }

    /**
     * Signs in without going through the settings screen and returns the account's uid.
     */
    private fun signInAnn() = auth.signInWithCredential(GoogleAuthProvider.getCredential("token-ann", null)).result.user.uid

    @Test
    fun newerServerCopyReplacesLocalDataAtTasksScreenStartAndSetsReminders() {
        waitFor { lists().size == 7 }
        val uid = signInAnn()
        // One hour ahead, so the reminder is still in the future when it is scheduled.
        val soon = System.currentTimeMillis() + 3_600_000
        // The server time is now, which is newer than local data, and task 8 is flagged deleted.
        doc(uid).set(serverCopy(System.currentTimeMillis(), remoteLists, listOf(
            Task(7, 2, "call", notificationDate = Date(soon), isNotificationNeed = true),
            Task(8, 2, "gone", notificationDate = Date(soon), isNotificationNeed = true, isDeleted = true)), false))
        // Starting the tasks screen runs the load that replaces local data.
        Robolectric.buildActivity(TasksActivity::class.java).setup()
        // Both tasks are stored, the deleted one included.
        waitFor { lists() == listOf("All lists", "Remote") && runBlocking { dm.getAllTasksOnce() }.size == 2 }
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        waitFor { alarms.scheduledAlarms.isNotEmpty() }
        // Only task 7 gets an alarm, at exactly its notification time; the deleted task gets none.
        assertEquals(listOf(soon), alarms.scheduledAlarms.map { it.triggerAtMs })
        // The server's false first-start flag is copied over the local one.
        assertEquals(false, dm.checkIsFirstStart())
    }

    @Test
    fun loadKeepsLocalFlagsWhenAbsentAndLocalDataWhenServerListsAreEmpty() {
        waitFor { lists().size == 7 }
        val uid = signInAnn()
        dm.setLastSyncTime(5)
        // This copy has neither a sync time nor a first-start flag.
        doc(uid).set(serverCopy(null, remoteLists, listOf(Task(taskList = 2, taskText = "r"))))
        // Without a server time, a plain sync leaves the seven local lists in place.
        app.syncLocalData()
        // There is no change to wait for, so the sleep gives the asynchronous load time to act
        // before the unchanged state is checked.
        Thread.sleep(300); waitFor { true }
        assertEquals(7, lists().size)
        // Passing true loads the server copy even though it has no time.
        app.syncLocalData(true)
        waitFor { lists() == listOf("All lists", "Remote") }
        // Fields the server copy lacks keep their local values: the sync time stays 5 and first
        // start stays true.
        assertEquals(5L, dm.getLastSyncTime())
        assertEquals(true, dm.checkIsFirstStart())

        // A newer time (50 is more than 5) together with only the non-list entry and no tasks.
        doc(uid).set(serverCopy(50, remoteLists.take(1), emptyList(), false))
        app.syncLocalData()
        waitFor { dm.getLastSyncTime() == 50L }
        Thread.sleep(300); waitFor { true }
        // The server time and flag are taken, but the local lists stay because the server copy has
        // no real list.
        assertEquals(listOf("All lists", "Remote"), lists())
        assertEquals(false, dm.checkIsFirstStart())

        // So does a document without the lists.
        doc(uid).set(hashMapOf<String, Any>("LAST_SYNC_TIME" to 60L))
        // A time of 60 is newer, so it is taken, and the lists are still kept.
        app.syncLocalData()
        waitFor { dm.getLastSyncTime() == 60L }
        Thread.sleep(300); waitFor { true }
        assertEquals(listOf("All lists", "Remote"), lists())
    }
}
