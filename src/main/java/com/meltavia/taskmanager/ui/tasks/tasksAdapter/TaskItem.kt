/*
 * Row wrapping one Task with an overdue flag, a time status and an optional daysBefore count.
 */
package com.meltavia.taskmanager.ui.tasks.tasksAdapter

import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.util.TaskTimeStatus

class TaskItem(val task: Task, override var isOverdue: Boolean, val taskTimeStatus: TaskTimeStatus, val daysBefore: Int? = null) : BaseTaskItem() {

    override val type: Int
        get() = TYPE_TASK
}
