/*
 * Room DAO for the task_lists table, with row writes and whole-table reads that are either
 * observed as LiveData or fetched once in a coroutine.
 */
package com.meltavia.taskmanager.data.bd.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.meltavia.taskmanager.data.model.TaskList

@Dao
interface TaskListDao {
    /**
     * REPLACE overwrites the row with the same id; an id of 0 lets Room generate one, and the
     * returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTaskList(taskList: TaskList):Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTaskLists(taskLists: List<TaskList>)

    @Update
    suspend fun updateTaskList(taskList: TaskList)

    @Delete
    suspend fun deleteTaskList(taskList: TaskList)

    @Query("SELECT * FROM task_lists")
    fun getAllTaskLists(): LiveData<List<TaskList>>

    @Query("SELECT * FROM task_lists")
    suspend fun getAllTaskListsOnce(): List<TaskList>

    @Query("DELETE FROM task_lists")
    suspend fun deleteAllTaskLists()
}
