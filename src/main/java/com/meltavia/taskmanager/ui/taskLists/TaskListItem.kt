/*
 * Pairs a task list with its task count for display.
 */
package com.meltavia.taskmanager.ui.taskLists

import com.meltavia.taskmanager.data.model.TaskList

class TaskListItem (var taskList: TaskList, var countTasks: Int)
