/*
 * Turns stored tasks and task lists into header-and-task rows for a task screen, and writes user
 * edits back to storage. The task LiveData from DataManager feeds tasksObserver. It caches the
 * tasks in allTasks and rebuilds the tasks rows according to taskType and listId. Changing
 * taskType re-runs that observer on the cached tasks. Writes run in viewModelScope coroutines that
 * insert into DataManager and create or cancel alarms through NotificationUtil.
 */
package com.meltavia.taskmanager.ui.tasks

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import com.meltavia.taskmanager.data.DataManager
import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.data.model.TaskList
import com.meltavia.taskmanager.domain.TaskManager
import com.meltavia.taskmanager.domain.model.TasksForTimeStatus
import com.meltavia.taskmanager.ui.tasks.tasksAdapter.BaseTaskItem
import com.meltavia.taskmanager.ui.tasks.tasksAdapter.HeaderItem
import com.meltavia.taskmanager.ui.tasks.tasksAdapter.TaskItem
import com.meltavia.taskmanager.util.Date
import com.meltavia.taskmanager.util.NotificationUtil
import com.meltavia.taskmanager.util.TaskTimeStatus

import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.launch

open class TasksViewModel(private val app: Application,
                     val dataManager: DataManager) : AndroidViewModel(app) {
    var taskType: TasksType = TasksType.All
        set(value) {
            field = value
            // All and Finished views use fixed list ids
            when(value){
                TasksType.All -> {listId.value = 1}
                TasksType.Finished -> {listId.value = 999999}
                else -> {}
            }
            // Re-running the observer on the cached allTasks rebuilds the rows without waiting for
            // a new database emission. This expects a first emission to have set allTasks already.
            tasksObserver.onChanged(allTasks)
        }
    protected lateinit var allTasks: List<Task>
    val tasks: MutableLiveData<List<BaseTaskItem>> = MutableLiveData<List<BaseTaskItem>>()
    var taskLists = MutableLiveData<List<TaskList>>(mutableListOf())
    val listId: MutableLiveData<Long> = MutableLiveData(1)
    protected var tasksLiveData: LiveData<List<Task>>  = dataManager.getAllTasks()
    protected val taskManager: TaskManager = TaskManager()
    /**
     * Every database emission replaces allTasks and recomputes the rows. All and List show
     * in-progress tasks grouped with headers, and Finished shows completed tasks without headers.
     */
    protected var tasksObserver: Observer<List<Task>> = Observer { data ->
        allTasks = data
        tasks.value = when(taskType){
            TasksType.All -> {
                val groups = taskManager.getInProgressTasksForTimeStatuses(allTasks)
                getAllTasks(groups)
            }
            TasksType.Finished -> {
                getFinishedTasks()
            }
            else -> {
                // In List mode the rows are filtered by the current listId, which must be non-null
                // here.
                val groups = taskManager.getInProgressTasksByList(allTasks, listId.value!!)
                getAllTasks(groups)
            }
        }
    }
    protected val taskListsLiveData = dataManager.getAllTaskLists()
    private val taskListsObserver = Observer<List<TaskList>> {
        taskLists.postValue(it)
    }
    init {
        // observeForever is used because a ViewModel has no lifecycle owner; onCleared removes
        // these observers.
        tasksLiveData.observeForever(tasksObserver)
        taskListsLiveData.observeForever(taskListsObserver)
    }

    /**
     * Each group adds one header row followed by its tasks in order. Only an Overdue header is
     * flagged as expired, so two groups with three tasks give five rows.
     */
    protected fun getAllTasks(groups : List<TasksForTimeStatus>): List<BaseTaskItem>{
        val items = mutableListOf<BaseTaskItem>()
        for (group in groups) {
            val expired = group.taskTimeStatus == TaskTimeStatus.Overdue
            items.add(HeaderItem(group.taskTimeStatus.getString(app), expired))
            for(task in group.tasks.iterator()){
                items.add(getTaskItem(task, group))
            }
        }
        return items
    }

    /**
     * Finished groups are flattened into task rows only, with no header between them.
     */
    protected fun getFinishedTasks(): List<BaseTaskItem>{
        val groups = taskManager.getFinishedTasksForTimeStatuses(allTasks)
        val items = mutableListOf<BaseTaskItem>()
        for (group in groups) {
            for(task in group.tasks.iterator()){
                items.add(getTaskItem(task, group))
            }
        }
        return items
    }

    /**
     * The days-left count is computed only for Later and ThisMonth groups. Every other status gets
     * null.
     */
    protected fun getTaskItem(task: Task, group: TasksForTimeStatus): TaskItem{
        val now = Date(LocalDateTime.now()).epochMillis
        val daysLast = if(group.taskTimeStatus == TaskTimeStatus.Later ||
                group.taskTimeStatus == TaskTimeStatus.ThisMonth){
            // The millisecond gap from now to the notification date is divided by one day and
            // truncated. A gap of 216,000,000 ms gives 2 days.
            task.notificationDate.minus(now).epochMillis /
                    TimeUnit.DAYS.toMillis(1)
        }else{
            null
        }
        return TaskItem(
            task,
            group.taskTimeStatus == TaskTimeStatus.Overdue,
            group.taskTimeStatus,
            daysLast?.toInt()
        )
    }

    override fun onCleared() {
        tasksLiveData.removeObserver(tasksObserver)
        taskListsLiveData.removeObserver(taskListsObserver)
        super.onCleared()
    }

    /**
     * Returns whatever the task manager reported. The task is written back in both cases.
     */
    fun finishTask(task: Task): Boolean{
        val finished = taskManager.finishTaskByNotification(task)
        // A new notification is created only when finishing returned false; a finished task's
        // alarm is cancelled.
        if (finished) NotificationUtil.cancel(task, app)
        insertTask(task, !finished)
        return finished
    }

    fun addTask(task: Task, isNew: Boolean){
        insertTask(task)
        // A newly added task switches the screen to that task's list.
        if(isNew) listId.value = task.taskList
    }

    protected fun insertTask(task: Task, showNotification: Boolean = true) {
        viewModelScope.launch {
            // The id returned by the insert is stored on the task before the notification is
            // created, so the notification is built from the stored id.
            task.id = dataManager.insertTask(task).toInt()
            if(showNotification){
                NotificationUtil.createNotification(app, task)
            }
        }
    }

    /**
     * A taskListId of -1 means a fresh id is taken from TaskList.nextId over all current lists.
     * Any other value is inserted as given. Afterwards listId switches to the inserted list.
     */
    fun createNewTaskList(name: String, drawableId: String, taskListId: Long = -1){
        viewModelScope.launch {
            val newListId = if(taskListId == -1L){
                dataManager.insertTaskList(TaskList(TaskList.nextId(dataManager.getAllTaskListsOnce()), name, drawableId, true))
            }else{
                dataManager.insertTaskList(TaskList(taskListId, name, drawableId, true))
            }
            listId.value = newListId
        }
    }

    fun insertTaskList(taskList: TaskList) {
        viewModelScope.launch {
            dataManager.insertTaskList(taskList)
        }
    }

    fun deleteTaskList(taskList: TaskList) {
        viewModelScope.launch {
            // Each task in the list is soft-deleted through deleteTask before the list row itself
            // is deleted.
            dataManager.getAllTasksByListOnce(taskList.id).forEach {
               deleteTask(it)
            }
            dataManager.deleteTaskList(taskList)
        }
    }

    fun deleteTask(task: Task) {
        viewModelScope.launch {
            // Deletion only sets the flag, cancels the alarm and writes the task back; the row
            // stays stored.
            task.isDeleted = true
            NotificationUtil.cancel(task, app)
            dataManager.insertTask(task)
        }
    }

    /**
     * Returns the name of the last list whose id matches listId, or null if none matches.
     * taskLists and listId must both be non-null.
     */
    val selectedListName: String? get() = taskLists.value!!.findLast { it.id == listId.value!! }?.name

    fun isFirstStart(): Boolean{
        // The flag is read before being cleared, so a first start is reported by this call and
        // cleared for later ones.
        val isFirst = dataManager.checkIsFirstStart()
        dataManager.setIsFirstStart(false)
        return isFirst
    }

    /**
     * All and Finished pin listId to fixed values, while List keeps whatever list is currently
     * selected.
     */
    enum class TasksType{
        All,
        List,
        Finished
    }
}
