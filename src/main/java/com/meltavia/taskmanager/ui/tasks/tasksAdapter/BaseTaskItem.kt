/*
 * Common base for list rows: type selects the header or task view holder.
 */
package com.meltavia.taskmanager.ui.tasks.tasksAdapter

abstract class BaseTaskItem {

    companion object {
        val TYPE_HEADER = 0
        val TYPE_TASK = 1
    }

    abstract val type: Int
    open var isOverdue = false
}
