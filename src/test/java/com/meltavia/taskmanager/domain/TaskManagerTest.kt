/*
 * Checks TaskManager's pure task logic with no Android runtime: grouping tasks into time-status
 * sections, filtering by list and status, what finishing a task from its notification does to its
 * date and status, and whether a notification should show today. The tests build Task objects in
 * memory through one helper and read back only what TaskManager returns or changes on those
 * objects. The time-zone part changes the JVM default zone, so it restores the previous zone in a
 * finally block.
 */
package com.meltavia.taskmanager.domain

import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.util.Date
import com.meltavia.taskmanager.util.RepeatInterval
import com.meltavia.taskmanager.util.RepeatInterval.*
import com.meltavia.taskmanager.util.TaskStatus
import com.meltavia.taskmanager.util.TaskTimeStatus
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.TemporalAdjusters
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

class TaskManagerTest {
    private val manager = TaskManager()

    /**
     * Builds an in-progress task in list 2 that does not repeat unless asked, with the given
     * moment as its notification date.
     */
    private fun task(text: String, at: LocalDateTime, repeat: RepeatInterval = Once, list: Long = 2) =
        Task(taskList = list, taskText = text, repeatInterval = repeat, notificationDate = Date(at))

    @Test
    fun groupsOpenTasksByTimeStatusAndLeavesOutDeletedAndFinished() {
        // Every date is set relative to this one moment, so each task lands in the same section
        // whatever the wall clock reads.
        val now = LocalDateTime.now()
        val tasks = listOf(
            task("later", now.plusDays(40)), task("month", now.plusDays(10), list = 3),
            task("tomorrow", now.plusDays(1)), task("overdue", now.minusMinutes(5)),
            task("today", now.plusSeconds(2)),
            task("deleted", now.plusDays(2)).apply { isDeleted = true },
            task("finished", now.plusDays(3)).apply { status = TaskStatus.Finished }
        )
        // The expected order is Overdue, Today, Tomorrow, ThisMonth, Later; the deleted task is
        // left out and the finished one goes only to the finished grouping.
        val groups = manager.getInProgressTasksForTimeStatuses(tasks)
        assertEquals(listOf(TaskTimeStatus.Overdue, TaskTimeStatus.Today, TaskTimeStatus.Tomorrow,
            TaskTimeStatus.ThisMonth, TaskTimeStatus.Later), groups.map { it.taskTimeStatus })
        assertEquals(listOf("overdue", "today", "tomorrow", "month", "later"), groups.flatMap { it.tasks }.map { it.taskText })
        assertEquals(listOf("finished"), manager.getFinishedTasksForTimeStatuses(tasks).flatMap { it.tasks }.map { it.taskText })
        // Only "month" sits in list 3, so filtering open tasks by list 3 yields it alone.
        assertEquals(listOf("month"), manager.getInProgressTasksByList(tasks, 3).flatMap { it.tasks }.map { it.taskText })
    }

    @Test
    fun finishingMovesRepeatingTasksToTheirNextDayAndTogglesOnceTasks() {
        val once = task("once", LocalDateTime.now())
        // On a task that does not repeat, finishing toggles the status: the first call returns
        // true and sets Finished, and a second call returns false and sets it back to InProgress.
        assertEquals(true, manager.finishTaskByNotification(once))
        assertEquals(TaskStatus.Finished, once.status)
        assertEquals(false, manager.finishTaskByNotification(once))
        assertEquals(TaskStatus.InProgress, once.status)

        // The next Monday at 9:30 is day 0, so the offsets below run Monday 0 to Sunday 6. For
        // example, WorkingDays from Friday (4) goes to the following Monday (7), and Weekends from
        // Sunday (6) goes to the next Saturday (12).
        val monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).atTime(9, 30)
        for ((repeat, from, to) in listOf(
            Triple(EveryDay, 2L, 3L), Triple(WorkingDays, 4L, 7L), Triple(WorkingDays, 5L, 7L),
            Triple(WorkingDays, 1L, 2L), Triple(Weekends, 0L, 5L), Triple(Weekends, 4L, 5L), Triple(Weekends, 5L, 6L), Triple(Weekends, 6L, 12L)
        )) {
            val t = task("repeat", monday.plusDays(from), repeat)
            // A repeating task returns false, stays in progress and gets its notification date
            // moved instead.
            assertEquals(false, manager.finishTaskByNotification(t))
            assertEquals("$repeat from day $from", Date(monday.plusDays(to)), t.notificationDate)
            assertEquals(TaskStatus.InProgress, t.status)
        }

        // Calendar days across Berlin's clock changes keep the time of day.
        val zone = TimeZone.getDefault()
        // Each pair spans a night when Berlin's clocks jump, so adding a fixed 24 hours would
        // shift the hour, while the expected value keeps 23:30 or 00:30.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        try {
            for ((from, to) in listOf("2027-03-27T23:30" to "2027-03-28T23:30", "2027-10-31T00:30" to "2027-11-01T00:30")) {
                val t = task("daily", LocalDateTime.parse(from), EveryDay).also { manager.finishTaskByNotification(it) }
                assertEquals(LocalDateTime.parse(to), t.notificationDate.asLocalDateTime)
            }
        } finally { TimeZone.setDefault(zone) }

        // isNeedShowNotification is true for tasks that do not repeat and for daily ones;
        // WorkingDays shows only on weekdays and Weekends only on Saturday or Sunday, judged by
        // today's date.
        val weekend = LocalDate.now().dayOfWeek.let { it == DayOfWeek.SATURDAY || it == DayOfWeek.SUNDAY }
        assertEquals(listOf(true, true, !weekend, weekend),
            listOf(Once, EveryDay, WorkingDays, Weekends).map { manager.isNeedShowNotification(task("n", LocalDateTime.now(), it)) })
    }
}
