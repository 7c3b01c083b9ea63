/*
 * Checks a cold start of the app. TasksActivity launches and storage is seeded with seven
 * task-list entries. The first spinner shows them in the same order with the first selected, and
 * the no-tasks message is visible. The test then confirms that the tasks, add-task and task-lists
 * view models and RestartAlarmsService all hold the very DataManager instance the application has.
 */
package com.meltavia.taskmanager.di

import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.meltavia.taskmanager.App
import com.meltavia.taskmanager.R
import com.meltavia.taskmanager.data.service.RestartAlarmsService
import com.meltavia.taskmanager.ui.addTask.AddTaskActivity
import com.meltavia.taskmanager.ui.addTask.AddTaskViewModel
import com.meltavia.taskmanager.ui.taskLists.TaskListsActivity
import com.meltavia.taskmanager.ui.taskLists.TaskListsViewModel
import com.meltavia.taskmanager.ui.tasks.TasksActivity
import com.meltavia.taskmanager.ui.tasks.TasksViewModel
import com.meltavia.taskmanager.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Depth-first search for the first Spinner under v, or null.
     */
    private fun spinner(v: View): Spinner? = when (v) {
        is Spinner -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { spinner(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun startInjectsAndSeedsAndShowsTasksScreen() {
        val activity = Robolectric.buildActivity(TasksActivity::class.java).setup().get()
        val app = RuntimeEnvironment.getApplication() as App
        val dm = app.dataManager
        val lists = listOf("All lists", "Default", "Shopping", "Work", "Personal", "Finished", "Add new list")
        // Waits on both storage and the spinner, because seeding and filling the adapter finish at
        // different times.
        waitFor { runBlocking { dm.getAllTaskListsOnce() }.size == 7 && spinner(activity.window.decorView)?.count == 7 }
        assertEquals(lists, runBlocking { dm.getAllTaskListsOnce() }.map { it.name })
        val spinner = spinner(activity.window.decorView)!!
        assertEquals(lists, (0 until spinner.count).map { spinner.adapter.getItem(it) })
        // The first entry, All lists, is selected on a fresh start.
        assertEquals(0, spinner.selectedItemPosition)
        val info = activity.findViewById<TextView>(R.id.info)
        assertEquals(View.VISIBLE, info.visibility)
        assertEquals(app.getString(R.string.no_tasks), info.text.toString())

        // Waits until list 2 is mapped to the icon name list_defoult, so the screen's list data
        // have loaded.
        waitFor { activity.taskListManager.getDrawableIdForList(2) == "list_defoult" }
        assertSame(dm, ViewModelProvider(activity)[TasksViewModel::class.java].dataManager)
        // Built with no intent extras; its view model must still get the shared DataManager.
        val add = Robolectric.buildActivity(AddTaskActivity::class.java).setup().get()
        assertSame(dm, ViewModelProvider(add)[AddTaskViewModel::class.java].dataManager)
        val lists2 = Robolectric.buildActivity(TaskListsActivity::class.java).setup().get()
        assertSame(dm, ViewModelProvider(lists2)[TaskListsViewModel::class.java].dataManager)
        // The service is only created, not started, and that is enough for Hilt to inject its
        // fields.
        assertSame(dm, Robolectric.buildService(RestartAlarmsService::class.java).create().get().dataManager)
    }
}
