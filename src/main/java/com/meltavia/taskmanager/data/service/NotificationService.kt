/*
 * Posts a reminder for one task. onStartCommand reads the task from a JSON extra. It builds a
 * notification only when TaskManager allows one and the task's notification date passes the
 * DateUtil.isDaysSame check against now. Building fills shared lateinit fields in a fixed order:
 * the content and finish PendingIntents, the NotificationManager, the channel, then the builder.
 * It then posts with the task's id. The finish action broadcasts the Task parcelable to
 * FinishTaskReceiver.
 */
package com.meltavia.taskmanager.data.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.meltavia.taskmanager.R
import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.data.receiver.FinishTaskReceiver
import com.meltavia.taskmanager.data.receiver.NotificationReceiver
import com.meltavia.taskmanager.domain.TaskManager
import com.meltavia.taskmanager.ui.tasks.TasksActivity
import com.meltavia.taskmanager.util.AppConstants
import com.meltavia.taskmanager.util.Date
import com.meltavia.taskmanager.util.DateUtil

import java.time.LocalDateTime

class NotificationService : Service() {
    private var task: Task? = null
    private val taskManager =
        TaskManager()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.apply {
            // A null intent skips all work; a missing extra under AppConstants.TASK throws here.
            val json = getStringExtra(AppConstants.TASK)!!
            task = Task.deserializeFromJson(json)
            task?.let {
                // If either check fails, nothing is posted for this start.
                if(taskManager.isNeedShowNotification(it) && isNotificationDateOk(it)){
                    createNotification()
                }
            }
        }

        // The reminder is posted, so the service stops. The system may recreate a service killed
        // before this and call this again with a null intent.
        stopSelf(startId)
        return Service.START_STICKY
    }

    private fun createNotification() {
        // Both PendingIntents must be set before createNotification(task) puts them into the
        // builder, or reading the lateinit fields throws.
        createPendingIntent()
        createFinishTaskIntent()

        manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // From Android O on, a notification on a channel that was never created is not shown.
        // Creating the channel again with the same id does no harm.
        createNotificationChannel()
        createNotification(task!!)
        // Because the notification id is the task id, FinishTaskReceiver can cancel this
        // notification. A later reminder for the same task replaces it.
        manager.notify(task!!.id, builder.build())
    }

    private fun createFinishTaskIntent() {
        val finishTaskIntent = Intent(this, FinishTaskReceiver::class.java)
        finishTaskIntent.putExtra("TASK", task)
        // One request code per task, so a notification still shown keeps its own task's extra.
        this.finishTaskIntent = PendingIntent.getBroadcast(this, task!!.id, finishTaskIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun createPendingIntent() {
        val intent = Intent(this, TasksActivity::class.java)
        // With request code 0 and FLAG_UPDATE_CURRENT, every task's notification shares one
        // PendingIntent that opens TasksActivity.
        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    var notificationReceiver =
        NotificationReceiver()
    private lateinit var manager: NotificationManager
    private lateinit var builder: NotificationCompat.Builder
    private lateinit var pendingIntent: PendingIntent
    private val notifiChanel = "notificationTasksChanel"
    private lateinit var finishTaskIntent: PendingIntent



    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Assigns the builder field that the caller builds and posts. Auto-cancel removes the
     * notification on tap, and the action button fires finishTaskIntent.
     */
    private fun createNotification(task: Task): Notification {
        builder = NotificationCompat.Builder(this, notifiChanel)
            .setContentTitle(task.taskText)
            .setContentIntent(pendingIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.mipmap.icon_r)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .addAction(0, getString(R.string.finish), finishTaskIntent)
            .setAutoCancel(true)

        return builder.build()
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(notifiChanel, "Tasks channel", NotificationManager.IMPORTANCE_HIGH)
            manager.createNotificationChannel(channel)
        }
    }

    private fun isNotificationDateOk(task: Task): Boolean{

        val dateTime = task.notificationDate
        val timeNow = LocalDateTime.now()
        val dateNow = Date(timeNow)

        return DateUtil.isDaysSame(dateTime, dateNow)

    }
}
