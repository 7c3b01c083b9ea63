/*
 * Pairs a task with its search score, defaulting to zero.
 */
package com.meltavia.taskmanager.ui.tasks.tasksAdapter.filter

import com.meltavia.taskmanager.ui.tasks.tasksAdapter.BaseTaskItem

class FilteredTask(val task: BaseTaskItem, val score: Int = 0)
