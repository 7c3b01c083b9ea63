/*
 * Callbacks for editing a task, finishing one, and reporting whether tasks exist.
 */
package com.meltavia.taskmanager.ui.tasks

import com.meltavia.taskmanager.data.model.Task

interface TaskActions {
    fun editTask(task: Task)
    fun onFinish(task: Task): Boolean
    fun noTasks(existTasks: Boolean)
}
