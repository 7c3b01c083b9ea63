/*
 * Sorts and groups tasks for display and advances them when a notification fires. The three public
 * list methods drop deleted tasks, keep one status (and optionally one list id), then pass the
 * result to getTasksForTimeStatuses, which orders by notification time and splits it into
 * TasksForTimeStatus groups. finishTaskByNotification works on a single task's repeatInterval:
 * once-only tasks have their status toggled, while repeating tasks have their notificationDate
 * moved on. Time checks read the clock on each call.
 */
package com.meltavia.taskmanager.domain

import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.domain.model.TasksForTimeStatus
import com.meltavia.taskmanager.util.Date
import com.meltavia.taskmanager.util.RepeatInterval
import com.meltavia.taskmanager.util.TaskStatus
import com.meltavia.taskmanager.util.TaskTimeStatus

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

class TaskManager {

    /**
     * Decides from today's weekday, not the task's notificationDate: a Weekends task checked on a
     * Wednesday returns false, and a WorkingDays task returns true from Monday to Friday.
     */
    fun isNeedShowNotification (task: Task): Boolean
    {
        when (task.repeatInterval)
        {
            RepeatInterval.Once, RepeatInterval.EveryDay -> return true
            RepeatInterval.Weekends ->
            {
                return LocalDate.now().dayOfWeek == DayOfWeek.SATURDAY || LocalDate.now().dayOfWeek == DayOfWeek.SUNDAY
            }
            RepeatInterval.WorkingDays ->
            {
                return !(LocalDate.now().dayOfWeek == DayOfWeek.SATURDAY || LocalDate.now().dayOfWeek == DayOfWeek.SUNDAY)
            }
        }
    }

    /**
     * Adds a taskList filter after the in-progress filter; an unknown listId yields an empty
     * result.
     */
    fun getInProgressTasksByList (tasks: List<Task>, listId: Long): List<TasksForTimeStatus>
    {
        return getTasksForTimeStatuses(getInProgressTasksWithListId(tasks, listId))
    }

    fun getFinishedTasksForTimeStatuses (tasks: List<Task>): List<TasksForTimeStatus>
    {
        return getTasksForTimeStatuses(getFinishedTasks(tasks))
    }

    fun getInProgressTasksForTimeStatuses (tasks: List<Task>): List<TasksForTimeStatus>
    {
        return getTasksForTimeStatuses(getInProgressTasks(tasks))
    }

    private fun getTasksForTimeStatuses (tasks: List<Task>): List<TasksForTimeStatus>
    {
        val timeStatuses: MutableList<TasksForTimeStatus> = mutableListOf()

        // sortedBy returns a new list, so the caller's order is untouched, and equal times keep
        // their input order.
        tasks.sortedBy {
            it.notificationDate.epochMillis
        }.forEach {

            // if list is empty
            // add new and task
            if (timeStatuses.size == 0)
            {
                addNewTasksTimeStatus(timeStatuses, it)
                return@forEach
            }

            // if last object in timeStatuses object has status that equals task
            // then add task
            // else creat new object into timeStatuses
            if (timeStatuses.last().taskTimeStatus == getTaskTimeStatus(it))
            {
                addTask(timeStatuses, it)
            }
            else
            {
                addNewTasksTimeStatus(timeStatuses, it)
            }
        }

        return timeStatuses
    }

    private fun getInProgressTasksWithListId (tasks: List<Task>, listId: Long): List<Task>
    {
        return getInProgressTasks(tasks).filter {
            it.taskList == listId
        }
    }

    private fun getInProgressTasks (tasks: List<Task>): List<Task>
    {
        return getTasks(tasks).filter {
            it.status == TaskStatus.InProgress
        }
    }

    private fun getFinishedTasks (tasks: List<Task>): List<Task>
    {
        return getTasks(tasks).filter {
            it.status == TaskStatus.Finished
        }
    }

    private fun getTasks (tasks: List<Task>): List<Task>
    {
        return tasks.filter {
            !it.isDeleted
        }
    }

    /**
     * The first matching branch wins. Today and Tomorrow compare toLongString of now, or now plus
     * 24 hours, with the task's. A notification 10 days ahead gives 10 − 30 = −20 days, not after
     * now, so ThisMonth; 40 days ahead gives +10, so Later.
     */
    private fun getTaskTimeStatus (task: Task): TaskTimeStatus
    {
        val currentDate = Date(LocalDateTime.now())
        val tomorrowDate = currentDate.plus(TimeUnit.DAYS.toMillis(1))

        return when
        {
            task.notificationDate.epochMillis - currentDate.epochMillis < 0 -> TaskTimeStatus.Overdue

            currentDate.toLongString() == task.notificationDate.toLongString() -> TaskTimeStatus.Today

            tomorrowDate.toLongString() == task.notificationDate.toLongString() -> TaskTimeStatus.Tomorrow

            (task.notificationDate.epochMillis - TimeUnit.DAYS.toMillis(30)) <= currentDate.epochMillis -> TaskTimeStatus.ThisMonth

            else -> TaskTimeStatus.Later
        }
    }

    /**
     * The status is computed again for this task, and the new group makes last() in addTask
     * non-empty.
     */
    private fun addNewTasksTimeStatus (timeStatuses: MutableList<TasksForTimeStatus>, task: Task)
    {
        timeStatuses.add(TasksForTimeStatus(getTaskTimeStatus(task)))
        addTask(timeStatuses, task)
    }

    private fun addTask (timeStatuses: MutableList<TasksForTimeStatus>, task: Task)
    {
        timeStatuses.last().addTask(task)
    }

    /**
     * Returns whether the task ends Finished. Repeating tasks keep their status, so they return
     * true only if already Finished; a once-only InProgress task becomes Finished and returns
     * true, while a Finished one goes back to InProgress and returns false.
     */
    fun finishTaskByNotification (task: Task): Boolean
    {
        if (task.repeatInterval == RepeatInterval.Once)
        {
            finishTask(task)
        }
        else
        {
            task.notificationDate = getNewNotificationDate(task)
        }

        // Set on both branches, except when a once-only task is reopened.
        task.isFIncisedOnce = task.status == TaskStatus.Finished || task.repeatInterval != RepeatInterval.Once

        return task.status == TaskStatus.Finished
    }

    private fun finishTask (task: Task)
    {
        if (task.status != TaskStatus.Finished)
        {
            task.status = TaskStatus.Finished
        }
        else
        {
            task.status = TaskStatus.InProgress
        }
    }


    // Days until the next notification day allowed by the repeat interval
    private fun getNewNotificationDate (task: Task): Date
    {
        // Once is not handled here and throws. The only caller sends just non-Once tasks.
        // Weekends: Monday adds 5 and Sunday adds 6, landing on Saturday; Friday and Saturday add 1.
        // WorkingDays: Friday adds 3 and Saturday adds 2, both landing on Monday.
        val inc: Long = when (task.repeatInterval)
        {
            RepeatInterval.EveryDay -> 1
            RepeatInterval.Weekends ->
            {
                // The step follows the weekday of the old notificationDate, not today, so the new
                // date does not depend on when this runs.
                when (task.notificationDate.asLocalDate.dayOfWeek)
                {
                    DayOfWeek.THURSDAY -> 2
                    DayOfWeek.WEDNESDAY -> 3
                    DayOfWeek.TUESDAY -> 4
                    DayOfWeek.MONDAY -> 5
                    DayOfWeek.SUNDAY -> 6
                    else -> 1
                }
            }
            RepeatInterval.WorkingDays ->
            {
                // Sunday and Monday to Thursday add 1, so Sunday moves to Monday.
                when (task.notificationDate.asLocalDate.dayOfWeek)
                {
                    DayOfWeek.SATURDAY -> 2
                    DayOfWeek.FRIDAY -> 3
                    else -> 1
                }
            }

            else -> throw Exception("TaskManager do not know how get time for new notification for task with repeat interval - ${task.repeatInterval.name}")
        }

        // Adds calendar days, so the time of day is kept across clock changes.
        return Date(task.notificationDate.asLocalDateTime.plusDays(inc))
    }
}
