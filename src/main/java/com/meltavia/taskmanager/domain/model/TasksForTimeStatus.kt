/*
 * Holds one time-status label and its tasks, kept in the order addTask is called.
 */
package com.meltavia.taskmanager.domain.model

import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.util.TaskTimeStatus

class TasksForTimeStatus (var taskTimeStatus: TaskTimeStatus)
{
    val tasks: MutableList<Task> = mutableListOf()

    fun addTask (task: Task)
    {
        tasks.add(task)
    }
}
