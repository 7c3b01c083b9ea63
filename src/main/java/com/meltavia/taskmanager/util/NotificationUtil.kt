/*
 * Schedules and cancels one exact wake-up alarm per task, sent as a broadcast to
 * NotificationReceiver with the task as JSON. Both paths build a broadcast PendingIntent with the
 * task id as request code and an Intent aimed at the same receiver. PendingIntent matching ignores
 * extras, so the one built in cancel matches the scheduled one. Scheduling the same task again
 * replaces its earlier alarm.
 */
package com.meltavia.taskmanager.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Context.ALARM_SERVICE
import android.content.Intent

import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.data.receiver.NotificationReceiver

import java.time.LocalDateTime

object NotificationUtil {

    fun cancel(
        task: Task,
        context: Context
    ) {
        val alarmManager = context.getSystemService(ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, NotificationReceiver::class.java)
        alarmManager.cancel(
            PendingIntent.getBroadcast(
                context,
                task.id,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
    }

    fun createNotification(
        context: Context,
        task: Task
    ) {
        // A notification time already in the past is skipped, so no alarm is set for it.
        if (task.notificationDate.epochMillis < Date(
                LocalDateTime.now()
            ).epochMillis
        )
            return
        val notificationDate = task.notificationDate
        val pendingIntent = getAlarmBroadcastPendingIntent(
            context,
            task
        )
        val alarmManager = context.getSystemService(ALARM_SERVICE) as AlarmManager
        startAlarm(
            alarmManager = alarmManager,
            pendingIntent = pendingIntent,
            currentDate = notificationDate
        )
    }

    private fun getAlarmBroadcastPendingIntent(context: Context, task: Task): PendingIntent {
        val intent = getAlarmClockReceiverIntent(context, task)
        // FLAG_UPDATE_CURRENT swaps in the new extras when a PendingIntent for this id already
        // exists, so a rescheduled alarm carries the current task JSON.
        return PendingIntent.getBroadcast(
            context,
            task.id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun getAlarmClockReceiverIntent(context: Context, task: Task): Intent {
        val intent = Intent(context, NotificationReceiver::class.java)
        intent.putExtra(AppConstants.TASK, Task.serializeToJson(task))
        return intent
    }

    private fun startAlarm(
        alarmManager: AlarmManager,
        pendingIntent: PendingIntent,
        currentDate: Date
    ) {
        startSingleAlarm(
            alarmManager = alarmManager,
            pendingIntent = pendingIntent,
            currentDate = currentDate
        )
    }

    /**
     * RTC_WAKEUP counts in wall-clock time and wakes the device, and the AllowWhileIdle variant
     * also fires in Doze.
     */
    private fun startSingleAlarm(
        alarmManager: AlarmManager,
        pendingIntent: PendingIntent,
        currentDate: Date
    ) =
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            currentDate.epochMillis,
            pendingIntent
        )
}
