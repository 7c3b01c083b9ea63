/*
 * Date header row whose isOverdue flag colors the text red, else light blue.
 */
package com.meltavia.taskmanager.ui.tasks.tasksAdapter

class HeaderItem(val date: String, override var isOverdue: Boolean) : BaseTaskItem() {

    override val type: Int
        get() = TYPE_HEADER
}
