/*
 * Robolectric tests of the reminder path. Tasks are saved through TasksViewModel, and their alarms
 * are found by the PendingIntent request code, which equals the task id. Each alarm is fired and
 * the NotificationService it starts is run by hand to post notifications. A notification's Finish
 * action is sent as a real PendingIntent, so FinishTaskReceiver updates storage. Further tests
 * cover alarms removed on tick or delete and restored by undo, daily tasks moved a day ahead,
 * skipped days, and the boot broadcast that restores alarms through RestartAlarmsService.
 */
package com.meltavia.taskmanager.data

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.meltavia.taskmanager.App
import com.meltavia.taskmanager.R
import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.data.receiver.FinishTaskReceiver
import com.meltavia.taskmanager.data.service.NotificationService
import com.meltavia.taskmanager.data.service.RestartAlarmsService
import com.meltavia.taskmanager.domain.TaskManager
import com.meltavia.taskmanager.ui.tasks.TasksActivity
import com.meltavia.taskmanager.ui.tasks.TasksViewModel
import com.meltavia.taskmanager.util.Date
import com.meltavia.taskmanager.util.RepeatInterval
import com.meltavia.taskmanager.util.TaskStatus
import com.meltavia.taskmanager.waitFor
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * A getter, so each use reads the application's current DataManager.
     */
    private val dm get() = app.dataManager
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notes = shadowOf(app.getSystemService(NotificationManager::class.java))
    // Today 23:59:59.999: still ahead, and on today's date, whenever the test runs.
    private val tonight = Date(LocalDate.now().atTime(LocalTime.MAX))
    /**
     * One day in milliseconds, 86,400,000, used to shift notification times.
     */
    private val day = TimeUnit.DAYS.toMillis(1)
    private lateinit var tasksViewModel: TasksViewModel

    @Before
    fun start() {
        // The lists are seeded first: TasksAdapter throws on a task whose list icon TaskListManager lacks.
        waitFor { runBlocking { dm.getAllTaskListsOnce() }.size == 7 }
        // The tasks screen supplies a TasksViewModel bound to a live activity, so tasks are saved,
        // finished and deleted as that screen does.
        val activity = Robolectric.buildActivity(TasksActivity::class.java).setup().get()
        tasksViewModel = ViewModelProvider(activity)[TasksViewModel::class.java]
    }

    /**
     * The id test means a task whose id is still 0 matches no alarm.
     */
    private fun alarmOf(task: Task): ScheduledAlarm? =
        alarms.scheduledAlarms.find { task.id != 0 && shadowOf(it.operation).requestCode == task.id }

    /** Saves the task as the tasks screen does and waits for its alarm. */
    private fun save(task: Task): Task {
        // True is passed for a new task here; the undo case below passes false.
        tasksViewModel.addTask(task, true)
        waitFor { alarmOf(task) != null }
        return task
    }

    /** Fires the alarm, runs the service that the receiver starts, returns the notifications. */
    private fun ring(alarm: ScheduledAlarm): List<Notification> {
        // Idling lets the alarm's receiver run and start NotificationService. Robolectric only
        // records that start, so the service is built and started here.
        alarms.fireAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedService
        assertEquals(NotificationService::class.java.name, intent.component!!.className)
        Robolectric.buildService(NotificationService::class.java, intent).create().startCommand(0, 1)
        // All notifications currently posted, not just the new one, so a second ring returns two.
        return notes.allNotifications
    }

    private fun finish(notification: Notification) {
        // Each reminder carries exactly one action, Finish; sending it runs the receiver.
        val action = notification.actions.single()
        assertEquals(app.getString(R.string.finish), action.title)
        action.actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun stored(task: Task) = runBlocking { dm.getTaskById(task.id) }

    @Test
    fun onceTaskAlarmShowsNotificationAndFinishFinishesIt() {
        val task = save(Task(taskList = 2, taskText = "Buy milk", notificationDate = tonight, isNotificationNeed = true))
        assertEquals(tonight.epochMillis, alarmOf(task)!!.triggerAtTime)
        assertEquals(AlarmManager.RTC_WAKEUP, alarmOf(task)!!.type)

        val notification = ring(alarmOf(task)!!).single()
        assertEquals("Buy milk", notification.extras.getString(Notification.EXTRA_TITLE))
        // A second reminder shown meanwhile must not take over the first one's Finish action.
        val other = save(Task(taskList = 2, taskText = "Call mum", notificationDate = tonight))
        assertEquals(2, ring(alarmOf(other)!!).size)
        finish(notification)
        // Finishing removes only that reminder, so one notification remains and the other task
        // stays in progress.
        waitFor { stored(task).status == TaskStatus.Finished && notes.allNotifications.size == 1 }
        assertTrue(stored(task).isFIncisedOnce)
        assertEquals(TaskStatus.InProgress, stored(other).status)
        assertEquals("Call mum", notes.allNotifications.single().extras.getString(Notification.EXTRA_TITLE))
        // The receiver registered at runtime must hold the application's own DataManager instance.
        val receiver = shadowOf(app).registeredReceivers.map { it.broadcastReceiver }.filterIsInstance<FinishTaskReceiver>().single()
        assertSame(dm, receiver.dataManager)
        // The alarm is cancelled after storage is updated, so the test pauses and drains the
        // looper before checking it is gone.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(alarmOf(task))
    }

    @Test
    fun tickedOrDeletedTaskLosesItsAlarmAndUndoSetsItAgain() {
        val ticked = save(Task(taskList = 2, taskText = "Ticked", notificationDate = tonight))
        val deleted = save(Task(taskList = 2, taskText = "Deleted", notificationDate = tonight))
        // The copy keeps the id and is re-added below, as undo does.
        val copy = ticked.copy()
        assertTrue(tasksViewModel.finishTask(ticked))
        tasksViewModel.deleteTask(deleted)
        // Finishing one task and deleting the other must both cancel their alarms.
        waitFor { alarms.scheduledAlarms.isEmpty() }
        tasksViewModel.addTask(copy, false)
        waitFor { alarmOf(copy) != null }
    }

    @Test
    fun repeatingTaskFinishMovesItToNextDateWithNextAlarm() {
        val task = save(Task(taskList = 2, taskText = "Gym", repeatInterval = RepeatInterval.EveryDay, notificationDate = tonight))
        finish(ring(alarmOf(task)!!).single())
        waitFor { alarmOf(task) != null && notes.allNotifications.isEmpty() }
        // Trigger = tonight + 86,400,000 ms: a daily task finished at its alarm moves exactly one
        // day ahead and returns to InProgress.
        assertEquals(tonight.epochMillis + day, alarmOf(task)!!.triggerAtTime)
        val next = stored(task)
        assertEquals(tonight.epochMillis + day, next.notificationDate.epochMillis)
        assertEquals(TaskStatus.InProgress, next.status)
    }

    @Test
    fun noNotificationOnASkippedDayOrAnotherDay() {
        val weekend = LocalDate.now().dayOfWeek in listOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY)
        // Picks an interval that excludes today, Weekends on a weekday and WorkingDays at the
        // weekend, so the alarm rings on a skipped day.
        val skipping = if (weekend) RepeatInterval.WorkingDays else RepeatInterval.Weekends
        val skipped = save(Task(taskList = 2, taskText = "Skipped", repeatInterval = skipping, notificationDate = tonight))
        assertTrue(ring(alarmOf(skipped)!!).isEmpty())
        // An alarm delivered on a day other than the task's own shows nothing either.
        val tomorrow = save(Task(taskList = 2, taskText = "Tomorrow", notificationDate = tonight + day))
        assertTrue(ring(alarmOf(tomorrow)!!).isEmpty())
    }

    @Test
    fun bootSetsTheAlarmsOfOpenTasksOnly() {
        // Inserts straight into storage, bypassing the view model, so no alarm is set and only the
        // boot path can create them.
        fun insert(task: Task) = task.apply { id = runBlocking { dm.insertTask(task) }.toInt() }
        insert(Task(taskList = 2, taskText = "deleted", notificationDate = tonight, isDeleted = true))
        insert(Task(taskList = 2, taskText = "done", notificationDate = tonight, status = TaskStatus.Finished, isFIncisedOnce = true))
        val open = listOf(
            insert(Task(taskList = 2, taskText = "open", notificationDate = tonight)),
            insert(Task(taskList = 3, taskText = "daily", repeatInterval = RepeatInterval.EveryDay,
                notificationDate = tonight + day, isFIncisedOnce = true)),
            // Ticked, then unticked: open again.
            insert(Task(taskList = 2, taskText = "reopened", notificationDate = tonight).also { t -> repeat(2) { TaskManager().finishTaskByNotification(t) } }))
        assertTrue(alarms.scheduledAlarms.isEmpty())

        // The boot broadcast reaches the app's receiver, which starts RestartAlarmsService; the
        // recorded start is then run by hand.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedService
        assertEquals(RestartAlarmsService::class.java.name, intent.component!!.className)
        Robolectric.buildService(RestartAlarmsService::class.java, intent).create().startCommand(0, 1)
        waitFor { open.all { alarmOf(it) != null } }
        // Exactly the three open tasks get alarms: the deleted one and the finished one stay
        // without, each at its own notification time.
        assertEquals(open.map { it.id }.toSet(), alarms.scheduledAlarms.map { shadowOf(it.operation).requestCode }.toSet())
        open.forEach { assertEquals(it.notificationDate.epochMillis, alarmOf(it)!!.triggerAtTime) }
    }
}
