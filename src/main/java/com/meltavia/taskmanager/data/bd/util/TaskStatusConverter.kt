/*
 * Stores TaskStatus in Room as its status string and maps a stored string back through
 * TaskStatus.getByStatus.
 */
package com.meltavia.taskmanager.data.bd.util

import androidx.room.TypeConverter
import com.meltavia.taskmanager.util.TaskStatus

class TaskStatusConverter {
    @TypeConverter
    fun toTaskStatus(value: String) = TaskStatus.getByStatus(value)

    @TypeConverter
    fun fromTaskStatus(value: TaskStatus) = value.status
}
