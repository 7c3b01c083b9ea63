/*
 * Room DAO for the tasks table, following TaskListDao and adding reads filtered by the task_list
 * column (Task.taskList) and a lookup by task_id (Task.id).
 */
package com.meltavia.taskmanager.data.bd.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.meltavia.taskmanager.data.model.Task

@Dao
interface TasksDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTask(task: Task):Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTasks(tasks: List<Task>)

    @Update
    suspend fun updateTask(task: Task)

    @Delete
    suspend fun deleteTask(task: Task)

    @Query("SELECT * FROM tasks")
    fun getAllTasks(): LiveData<List<Task>>

    @Query("SELECT * FROM tasks")
    suspend fun getAllTasksOnce(): List<Task>

    /**
     * Room tracks changes per table, so this LiveData re-emits when any task row changes,
     * including rows whose task_list differs from listId.
     */
    @Query("SELECT * FROM tasks WHERE task_list=:listId")
    fun getAllTasksByList(listId: Long): LiveData<List<Task>>

    @Query("SELECT * FROM tasks WHERE task_list=:listId")
    suspend fun getAllTasksByListOnce(listId: Long): List<Task>

    @Query("SELECT * FROM tasks WHERE task_id=:id")
    suspend fun getTaskById(id: Int): Task

    @Query("DELETE FROM tasks")
    suspend fun deleteAllTasks()
}
