/*
 * Exposes as LiveData only the task lists whose isList flag is set, kept in step with the data
 * manager for the view model's lifetime. Deleting a task and creating a list run on viewModelScope
 * coroutines. Sharing sends the task as plain text through a chooser.
 */
package com.meltavia.taskmanager.ui.addTask

import android.app.Activity
import android.app.Application
import android.content.Intent

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import com.meltavia.taskmanager.data.DataManager
import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.data.model.TaskList
import com.meltavia.taskmanager.util.NotificationUtil

import kotlinx.coroutines.launch

class AddTaskViewModel(private val app: Application, val dataManager: DataManager) :
    AndroidViewModel(app) {

    val lists: MutableLiveData<List<TaskList>> = MutableLiveData(ArrayList<TaskList>())
    private val taskListsLiveData = dataManager.getAllTaskLists()
    /**
     * Each emission rebuilds the filtered list from scratch and replaces lists.value, so entries
     * whose flag was cleared drop out on the next update.
     */
    private val taskListsObserver = Observer<List<TaskList>> {
        val list = mutableListOf<TaskList>()
        it.forEach {
            if(it.isList)list.add(it)
        }
        lists.value = list
    }

    init {
        // lists keeps only entries whose isList() is true. onCleared removes this observer.
        taskListsLiveData.observeForever(taskListsObserver)
    }

    /**
     * observeForever is not bound to a lifecycle, so without this removal the observer, and with
     * it this view model, would stay registered with the data manager's LiveData.
     */
    override fun onCleared() {
        taskListsLiveData.removeObserver(taskListsObserver)
        super.onCleared()
    }

    fun deleteTask(task: Task) {
        viewModelScope.launch {
            // Deletion only flags the task, cancels its alarm and writes it back through
            // insertTask; the row itself is not removed.
            task.isDeleted = true
            NotificationUtil.cancel(task, app)
            dataManager.insertTask(task)
        }
    }

    fun createNewTaskList(name: String, drawableId: String) {
        viewModelScope.launch {
            // The new id comes from TaskList.nextId over a one-time read of getAllTaskListsOnce,
            // not from the filtered lists property, so the new list is always created with isList
            // true.
            dataManager.insertTaskList(TaskList(TaskList.nextId(dataManager.getAllTaskListsOnce()),name,drawableId,true))
        }
    }

    fun shareTask(activity:Activity,task: Task) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // A task that needs a notification shares the full notificationDate text. Otherwise only
        // its date part is shared.
        val date = if(task.isNotificationNeed)
            task.notificationDate.toString()
        else task.notificationDate.toDateString()


        intent.putExtra(Intent.EXTRA_TEXT, task.taskText+"\n"+
                task.repeatInterval.toString(activity)+" "+date)

        // The chooser gets an empty title.
        activity.startActivity(Intent.createChooser(intent, ""))
    }
}
