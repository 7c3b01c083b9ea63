package com.meltavia.taskmanager.ui.taskLists

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.meltavia.taskmanager.data.DataManager
import com.meltavia.taskmanager.ui.tasks.TasksViewModel
import com.meltavia.taskmanager.util.TaskStatus

import kotlinx.coroutines.launch

class TaskListsViewModel(
    app: Application, dataManager: DataManager
) : TasksViewModel(app, dataManager) {

    val taskListItems: MutableLiveData<List<TaskListItem>> = MutableLiveData(ArrayList())

    init {
        viewModelScope.launch {
            val tasks = dataManager.getAllTaskLists()
            // One tasks LiveData for every inner observer: they run in the order they were added,
            // so the one with the latest task lists posts last and an older one cannot bring back
            // a removed list.
            val allTasks = dataManager.getAllTasks()
            // The inner observer rebuilds the rows from the latest task lists and tasks each time
            // tasks change.
            tasks.observeForever {  taskLists ->
                allTasks.observeForever { tasks ->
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
            }
        }
    }

}
