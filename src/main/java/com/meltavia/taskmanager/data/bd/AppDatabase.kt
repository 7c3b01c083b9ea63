/*
 * Declares the Room database behind the tasks and task_lists tables, storing Date and TaskStatus
 * fields through the two registered converters. Room generates the concrete class and the DAO
 * objects the two accessors return.
 */
package com.meltavia.taskmanager.data.bd

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.meltavia.taskmanager.data.bd.dao.TaskListDao
import com.meltavia.taskmanager.data.bd.dao.TasksDao
import com.meltavia.taskmanager.data.bd.util.DateConverter
import com.meltavia.taskmanager.data.bd.util.TaskStatusConverter
import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.data.model.TaskList

@Database(entities = [Task::class, TaskList::class], version = 1, exportSchema = false)
@TypeConverters(DateConverter::class, TaskStatusConverter::class)
abstract class AppDatabase: RoomDatabase() {
    abstract fun tasksDao(): TasksDao
    abstract fun taskListDao(): TaskListDao
}
