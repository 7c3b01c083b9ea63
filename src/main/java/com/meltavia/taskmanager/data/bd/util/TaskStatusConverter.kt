package com.meltavia.taskmanager.data.bd.util

import androidx.room.TypeConverter
import com.meltavia.taskmanager.util.TaskStatus

/**
 * Persists TaskStatus by its status string and reads it back through getByStatus, so changing a
 * status string orphans stored rows.
 */
class TaskStatusConverter {
    @TypeConverter
    fun toHealth(value: String) = TaskStatus.getByStatus(value)

    @TypeConverter
    fun fromHealth(value: TaskStatus) = value.status
}
