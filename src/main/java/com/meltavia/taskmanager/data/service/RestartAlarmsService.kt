package com.meltavia.taskmanager.data.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.meltavia.taskmanager.data.DataManager
import com.meltavia.taskmanager.util.NotificationUtil
import com.meltavia.taskmanager.util.RepeatInterval

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Reschedules a notification for every stored task that is neither deleted nor a finished one-time
 * task.
 */
@AndroidEntryPoint(Service::class)
class RestartAlarmsService : Hilt_RestartAlarmsService() {

    @Inject
    lateinit var dataManager: DataManager

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The coroutine is not tied to the service's lifecycle; the service stops itself once the
        // alarms are set.
        GlobalScope.launch {
            val tasks = dataManager.getAllTasksOnce()

            for ( task in tasks){
                // Finished one-time tasks and deleted tasks get no notification
                if( (task.isFIncisedOnce && task.repeatInterval == RepeatInterval.Once) || task.isDeleted){

                }
                else
                NotificationUtil.createNotification(applicationContext, task)


            }
            stopSelf(startId)
        }

        return Service.START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
