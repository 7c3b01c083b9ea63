package com.meltavia.taskmanager.data.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.meltavia.taskmanager.data.service.NotificationService
import com.meltavia.taskmanager.data.service.RestartAlarmsService
import com.meltavia.taskmanager.util.AppConstants

/**
 * Receives the task alarms that NotificationUtil sets and hands the task's JSON on to
 * NotificationService. After a reboot it starts RestartAlarmsService, which sets the alarms again.
 */
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            context.startService(Intent(context, RestartAlarmsService::class.java))
            return
        }
        val serviceIntent = Intent(context, NotificationService::class.java)
        serviceIntent.putExtra(AppConstants.TASK, intent.getStringExtra(AppConstants.TASK))
        context.startService(serviceIntent)
    }
}
