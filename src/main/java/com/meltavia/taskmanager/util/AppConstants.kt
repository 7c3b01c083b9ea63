/*
 * Shared string keys; TASK tags the task JSON extra in alarm intents.
 */
package com.meltavia.taskmanager.util

object AppConstants {

    const val TASK = "TASK"
    const val TASK_RESULT = "TASK_RESULT"
    const val IS_NEW_TASK = "IS_NEW_TASK"
    const val TASKS_LIST = "TASKS_LIST"
    const val EXIST_TASK = "EXIST_TASS"
}
