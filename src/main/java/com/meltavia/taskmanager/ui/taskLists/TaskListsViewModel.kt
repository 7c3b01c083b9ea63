package com.meltavia.taskmanager.ui.taskLists

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import com.meltavia.taskmanager.data.DataManager
import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.data.model.TaskList
import com.meltavia.taskmanager.ui.tasks.TasksViewModel
import com.meltavia.taskmanager.util.TaskStatus

import kotlinx.coroutines.launch

class TaskListsViewModel(
    app: Application, dataManager: DataManager
) : TasksViewModel(app, dataManager) {

    val taskListItems: MutableLiveData<List<TaskListItem>> = MutableLiveData(ArrayList())
    private var rowsObserver: Observer<List<Task>>? = null

    init {
        viewModelScope.launch {
            // Observes the parent's LiveData, so lists and tasks are each queried once per change.
            // The inner observer rebuilds the rows from the latest task lists and tasks each time
            // tasks change. Only the one for the latest task lists stays, so an older one cannot
            // bring back a removed list; both observers go when the view model is cleared.
            val taskListsObserver = Observer<List<TaskList>> {  taskLists ->
                rowsObserver?.let { tasksLiveData.removeObserver(it) }
                rowsObserver = Observer<List<Task>> { tasks ->
                    val tempTaskListItems = ArrayList<TaskListItem>()
                    // Only entries with isList set produce a row, in the order getAllTaskLists()
                    // gives.
                    taskLists.forEach { taskList ->
                        if(taskList.isList) {
                            // Count only the active tasks that belong to this list
                            val filteredTasks = tasks.filter {
                                // For example, 3 in-progress tasks in a list, one of them deleted,
                                // gives a count of 2.
                                it.status == TaskStatus.InProgress
                                        && !it.isDeleted
                                        && it.taskList == taskList.id
                            }
                            val count = filteredTasks.size
                            tempTaskListItems.add(
                                TaskListItem(
                                    taskList,
                                    count
                                )
                            )
                        }
                    }
                    // postValue can be called from any thread; if several posts land before the
                    // main thread runs, only the last is delivered.
                    taskListItems.postValue(tempTaskListItems)
                }
                tasksLiveData.observeForever(rowsObserver!!)
            }
            taskListsLiveData.observeForever(taskListsObserver)
            addCloseable {
                taskListsLiveData.removeObserver(taskListsObserver)
                rowsObserver?.let { tasksLiveData.removeObserver(it) }
            }
        }
    }

}
