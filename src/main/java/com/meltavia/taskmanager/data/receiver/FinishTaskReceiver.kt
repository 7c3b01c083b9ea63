/*
 * Handles the Finish action on a task reminder. It reads the Task parcelable under the "TASK"
 * extra and passes it to TaskManager.finishTaskByNotification. It then dismisses the notification
 * by the task's id and saves the task on an IO coroutine. Only repeating tasks get a new
 * notification through NotificationUtil.
 */
package com.meltavia.taskmanager.data.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationManagerCompat

import com.meltavia.taskmanager.data.DataManager
import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.domain.TaskManager
import com.meltavia.taskmanager.util.NotificationUtil
import com.meltavia.taskmanager.util.RepeatInterval

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@AndroidEntryPoint(BroadcastReceiver::class)
class FinishTaskReceiver : Hilt_FinishTaskReceiver() {

    @Inject
    lateinit var dataManager: DataManager
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // The key must match the one NotificationService uses; !! throws if the extra is absent.
        val task = intent.getParcelableExtra<Task>("TASK")!!
        // Runs before updateTask so the saved copy carries any change this call makes to the task.
        taskManager.finishTaskByNotification(task)
        updateTask(context, task)
        // The notification id is the task id, the same id NotificationService posts with.
        NotificationManagerCompat.from(context).cancel(task.id)

    }

    private fun updateTask(context: Context, task: Task){
        GlobalScope.launch(Dispatchers.IO) {
            dataManager.insertTask(task)
            if( task.repeatInterval != RepeatInterval.Once)
            NotificationUtil.createNotification(context, task)
        }
    }

    private val taskManager = TaskManager()

}
