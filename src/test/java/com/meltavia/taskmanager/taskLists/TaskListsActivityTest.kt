/*
 * Exercises the task-lists screen against the real DataManager: the rows it shows, adding,
 * renaming, re-iconing and deleting lists, and releasing its view model once closed. Most tests
 * open the screen from the tasks screen's menu, so the test can also check that the tasks screen
 * follows the changes. Rows are read from a RecyclerView after a manual measure and layout, and
 * input and icon dialogs are answered by finding their views in the window. Only real lists, those
 * with isList true, are shown, so of the seven seeded lists, the four with ids 2 to 5 appear.
 */
package com.meltavia.taskmanager.taskLists

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.meltavia.taskmanager.App
import com.meltavia.taskmanager.R
import com.meltavia.taskmanager.closeAndCheckReleased
import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.data.model.TaskList
import com.meltavia.taskmanager.ui.taskLists.TaskListsActivity
import com.meltavia.taskmanager.ui.taskLists.TaskListsViewModel
import com.meltavia.taskmanager.ui.tasks.TasksActivity
import com.meltavia.taskmanager.util.TaskStatus
import com.meltavia.taskmanager.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class TaskListsActivityTest {
    private val dm = (RuntimeEnvironment.getApplication() as App).dataManager

    /** The tasks screen, then its menu's "lists" entry, as a user opens the lists screen. */
    private fun openLists(): Pair<TasksActivity, TaskListsActivity> {
        // Both screens stay reachable: the lists screen changes data and the tasks screen must
        // reflect it.
        val tasks = Robolectric.buildActivity(TasksActivity::class.java).setup().get()
        // Tasks are added only once the tasks screen has its lists: TasksAdapter throws on a task
        // whose list icon TaskListManager has not loaded yet.
        waitFor { views(tasks.window.decorView).filterIsInstance<Spinner>().single().adapter.count == 7 }
        tasks.onOptionsItemSelected(RoboMenuItem(R.id.action_task_lists))
        val intent = shadowOf(tasks).nextStartedActivity
        return tasks to Robolectric.buildActivity(TaskListsActivity::class.java, intent).setup().get()
    }

    /** Each shown row as "name=count", with its icon's drawable present. */
    private fun rows(a: Activity): List<String> {
        val rv = a.findViewById<RecyclerView>(R.id.task_lists)
        // The RecyclerView creates no children until it is measured and laid out.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.list_name).text.toString() + "=" +
                it.findViewById<TextView>(R.id.count_tasks).text + "," +
                (it.findViewById<ImageView>(R.id.list_icon).drawable != null)
        }
    }

    /**
     * Searches only the children already laid out, so a rows call must come first.
     */
    private fun row(a: Activity, name: String): View {
        val rv = a.findViewById<RecyclerView>(R.id.task_lists)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.list_name).text == name }
    }

    private fun task(list: Long, status: TaskStatus = TaskStatus.InProgress, deleted: Boolean = false, text: String = "t") =
        runBlocking { dm.insertTask(Task(taskList = list, taskText = text, status = status, isDeleted = deleted)) }

    /**
     * Collects the text of every view with the given id in the tasks list, after laying that list
     * out.
     */
    private fun texts(a: Activity, id: Int): List<String> {
        val rv = a.findViewById<RecyclerView>(R.id.tasks)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        return views(rv).filter { it.id == id }.map { (it as TextView).text.toString() }
    }

    @Test
    fun listsRealListsWithOpenTaskCountsAndInfoWhenNone() {
        val (_, a) = openLists()
        // List 2 gets two open tasks plus one deleted and one finished task, and list 4 gets one
        // open task; only the open tasks are counted.
        task(2); task(2); task(2, deleted = true); task(2, TaskStatus.Finished); task(4)
        // The counts follow the rows as the tasks arrive.
        waitFor { rows(a) == listOf("Default=2,true", "Shopping=0,true", "Work=1,true", "Personal=0,true") }
        assertEquals(View.GONE, a.findViewById<View>(R.id.info).visibility)
        // Once every real list is gone, the empty list shows the info view instead.
        runBlocking { dm.getAllTaskListsOnce().filter { it.isList }.forEach { dm.deleteTaskList(it) } }
        waitFor { rows(a).isEmpty() }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.info).visibility)
    }

    /**
     * Returns the view itself followed by all of its descendants, depth first.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** Types into the latest input dialog and presses OK. */
    private fun answer(text: String) {
        val d = ShadowAlertDialog.getLatestAlertDialog()
        d.findViewById<EditText>(43343452).setText(text)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Picks the icon at position in the shown DialogPlus grid. */
    private fun pickIcon(a: Activity, position: Int) {
        // The last shown grid is used, because a grid from an earlier pick may still be in the
        // view tree.
        val grid = views(a.window.decorView).filterIsInstance<GridView>().last { it.isShown }
        // Laying the grid out creates the child views that performItemClick needs.
        grid.measure(0, 0); grid.layout(0, 0, 1000, 1000)
        grid.performItemClick(grid.getChildAt(position), position, position.toLong())
    }

    @Test
    fun addsRenamesAndChangesIconOfLists() {
        val (tasks, a) = openLists()
        a.findViewById<View>(R.id.fab).performClick()
        answer("Travel")
        // Icon position 2 is stored as list_icon_42, and the new list is a real list added as the
        // fifth row.
        pickIcon(a, 2)
        waitFor { rows(a).size == 5 }
        assertEquals("Travel=0,true", rows(a)[4])
        val travel = runBlocking { dm.getAllTaskListsOnce() }.single { it.name == "Travel" }
        assertEquals("list_icon_42", travel.iconId)
        assertTrue(travel.isList)
        // The tasks screen's spinner picks up the new list without reopening.
        val spinner = views(tasks.window.decorView).filterIsInstance<Spinner>().single()
        waitFor { (0 until spinner.adapter.count).any { spinner.adapter.getItem(it).toString() == "Travel" } }

        row(a, "Work").findViewById<View>(R.id.edit_icon).performClick()
        answer("Job")
        // Work is still the third row (index 2) after the rename, now as Job.
        waitFor { rows(a)[2] == "Job=0,true" }
        row(a, "Job").findViewById<View>(R.id.list_icon).performClick()
        pickIcon(a, 0)
        // Icon position 0 is stored as list_defoult.
        waitFor { runBlocking { dm.getAllTaskListsOnce() }.single { it.id == 4L }.iconId == "list_defoult" }
        assertEquals("Job", runBlocking { dm.getAllTaskListsOnce() }.single { it.id == 4L }.name)
        // Seven seeded lists plus Travel make eight; renaming and re-iconing add no rows.
        assertEquals(8, runBlocking { dm.getAllTaskListsOnce() }.size)

        // A list added after a deletion takes a new id: Travel (6) stays.
        runBlocking { dm.deleteTaskList(dm.getAllTaskListsOnce().single { it.id == 3L }) }
        a.findViewById<View>(R.id.fab).performClick()
        answer("Reading")
        pickIcon(a, 1)
        waitFor { runBlocking { dm.getAllTaskListsOnce() }.any { it.name == "Reading" } }
        // Ids 3 and 4 are absent, while the renamed list keeps id 4 and Travel keeps 6.
        assertEquals(listOf(1L, 2, 4, 5, 6, 7, 999999, 10000000), runBlocking { dm.getAllTaskListsOnce() }.map { it.id })
    }

    @Test
    fun deletesListAfterAskingAndFlagsItsTasksDeleted() {
        val (tasks, a) = openLists()
        task(4, text = "pay"); task(4, text = "call"); task(2, text = "keep")
        val spinner = views(tasks.window.decorView).filterIsInstance<Spinner>().single()
        // Spinner position 3 is Work, the list with id 4.
        spinner.setSelection(3)
        waitFor { rows(a).size == 4 && texts(tasks, R.id.task_description) == listOf("pay", "call") }
        row(a, "Work").findViewById<View>(R.id.delete_icon).performClick()
        val d = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Delete the list Work and its tasks?", shadowOf(d).message)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting the list flags its two tasks deleted; they stay in storage rather than being
        // removed.
        waitFor { runBlocking { dm.getAllTasksOnce() }.count { it.isDeleted } == 2 }
        // The tasks screen showed Work, and goes back to All lists.
        waitFor { texts(tasks, R.id.task_description) == listOf("keep") && spinner.selectedItemPosition == 0 }
        waitFor { rows(a) == listOf("Default=1,true", "Shopping=0,true", "Personal=0,true") }
        // Of the seeded ids, only 4 is gone.
        assertEquals(listOf(1L, 2, 3, 5, 999999, 10000000), runBlocking { dm.getAllTaskListsOnce() }.map { it.id })
    }

    @Test
    fun closedScreenReleasesItsViewModel() {
        // Built without the tasks screen, so only the lists screen and its view model are alive.
        val screen = Robolectric.buildActivity(TaskListsActivity::class.java).setup()
        waitFor { rows(screen.get()).size == 4 }
        // A list renamed meanwhile: the rows follow the newest lists.
        runBlocking { dm.insertTaskList(TaskList(4, "Job", "list_icon_37", true)) }
        waitFor { "Job=0,true" in rows(screen.get()) }
        val viewModel = ViewModelProvider(screen.get())[TaskListsViewModel::class.java]
        // Passes the screen, the DataManager and the view model's taskListItems to
        // closeAndCheckReleased.
        closeAndCheckReleased(screen, dm, viewModel.taskListItems)
    }
}
