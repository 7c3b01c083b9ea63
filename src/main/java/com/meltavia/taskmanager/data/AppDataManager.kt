/*
 * Gives the rest of the app one object for both saved settings and database access, forwarding
 * every call unchanged to the preferences helper or one of the two DAOs passed in. No method adds
 * logic, caching or threading of its own. Preference calls return at once, suspend calls must come
 * from a coroutine, and the LiveData getters hand back the DAO's own observable query.
 */
package com.meltavia.taskmanager.data

import androidx.lifecycle.LiveData
import com.meltavia.taskmanager.data.bd.dao.TaskListDao
import com.meltavia.taskmanager.data.bd.dao.TasksDao
import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.data.model.TaskList
import com.meltavia.taskmanager.data.prefs.PreferencesHelper

class AppDataManager(private val tasksDao: TasksDao,
                     private val taskListDao: TaskListDao,
                     private val preferencesHelper: PreferencesHelper): DataManager {

    /**
     * The first-start flag and last-sync time live in preferences rather than the database, so
     * deleteAllTasks and deleteAllTaskLists leave them as they are.
     */
    override fun checkIsFirstStart(): Boolean {
        return preferencesHelper.checkIsFirstStart()
    }

    override fun setIsFirstStart(isFirstStart: Boolean) {
        preferencesHelper.setIsFirstStart(isFirstStart)
    }

    override fun setLastSyncTime(time: Long) {
        preferencesHelper.setLastSyncTime(time)
    }

    override fun getLastSyncTime(): Long {
        return preferencesHelper.getLastSyncTime()
    }

    /**
     * Returns the row id the DAO reports for the inserted list; because of REPLACE, a list whose
     * id already exists overwrites that row.
     */
    override suspend fun insertTaskList(taskList: TaskList): Long {
        return taskListDao.insertTaskList(taskList)
    }

    override suspend fun insertTaskLists(taskLists: List<TaskList>) {
        taskListDao.insertTaskLists(taskLists)
    }

    override suspend fun updateTaskList(taskList: TaskList) {
        taskListDao.updateTaskList(taskList)
    }

    override suspend fun deleteTaskList(taskList: TaskList) {
        taskListDao.deleteTaskList(taskList)
    }

    /**
     * Room re-delivers this LiveData whenever the table changes, while the Once variants read the
     * rows a single time.
     */
    override fun getAllTaskLists(): LiveData<List<TaskList>> {
        return taskListDao.getAllTaskLists()
    }

    override suspend fun getAllTaskListsOnce(): List<TaskList> {
        return taskListDao.getAllTaskListsOnce()
    }

    override suspend fun deleteAllTaskLists() {
        taskListDao.deleteAllTaskLists()
    }

    override suspend fun insertTask(task: Task): Long {
        return tasksDao.insertTask(task)
    }

    override suspend fun insertTasks(tasks: List<Task>) {
        tasksDao.insertTasks(tasks)
    }

    override suspend fun updateTask(task: Task) {
        tasksDao.updateTask(task)
    }

    override suspend fun deleteTask(task: Task) {
        tasksDao.deleteTask(task)
    }

    override fun getAllTasks(): LiveData<List<Task>> {
        return tasksDao.getAllTasks()
    }

    override suspend fun getAllTasksOnce(): List<Task> {
        return tasksDao.getAllTasksOnce()
    }

    override fun getAllTasksByList(listId: Long): LiveData<List<Task>> {
        return tasksDao.getAllTasksByList(listId)
    }

    override suspend fun getAllTasksByListOnce(listId: Long): List<Task> {
        return tasksDao.getAllTasksByListOnce(listId)
    }

    override suspend fun getTaskById(id: Int): Task {
        return tasksDao.getTaskById(id)
    }

    override suspend fun deleteAllTasks() {
        tasksDao.deleteAllTasks()
    }
}
