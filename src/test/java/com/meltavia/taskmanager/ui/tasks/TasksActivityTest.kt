/*
 * Robolectric tests for the main tasks screen: finishing tasks with undo, switching and adding
 * lists from the spinner, search, row and header rendering, the add-task result, the rating and
 * auto-start prompts, and the menu links. start seeds tasks only after the seven lists exist, then
 * waits until the spinner and the adapter have both loaded. Assertions read either the
 * TasksAdapter's data or views found by walking the window's view tree. The spinner positions used
 * throughout follow its fixed order: All lists, the four real lists, Finished, then Add new list.
 */
package com.meltavia.taskmanager.ui.tasks

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.meltavia.taskmanager.App
import com.meltavia.taskmanager.R
import com.meltavia.taskmanager.closeAndCheckReleased
import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.ui.addTask.AddTaskActivity
import com.meltavia.taskmanager.ui.settings.SettingsActivity
import com.meltavia.taskmanager.ui.taskLists.TaskListsActivity
import com.meltavia.taskmanager.ui.tasks.tasksAdapter.TaskItem
import com.meltavia.taskmanager.ui.tasks.tasksAdapter.TasksAdapter
import com.meltavia.taskmanager.util.Date
import com.meltavia.taskmanager.util.RepeatInterval
import com.meltavia.taskmanager.util.TaskStatus
import com.meltavia.taskmanager.waitFor
import java.time.Duration
import java.time.LocalDateTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class TasksActivityTest {
    /**
     * A getter, so each use reads the DataManager from the application of the current test.
     */
    private val dm get() = (RuntimeEnvironment.getApplication() as App).dataManager

    /**
     * Seconds and nanoseconds are dropped so the notification date is a whole minute, days from
     * now.
     */
    private fun task(text: String, list: Long = 2, days: Long = 1, repeat: RepeatInterval = RepeatInterval.Once) =
        Task(taskList = list, taskText = text, repeatInterval = repeat,
            notificationDate = Date(LocalDateTime.now().plusDays(days).withSecond(0).withNano(0)))

    /**
     * single() fails unless exactly one stored task has this text.
     */
    private fun stored(text: String) = runBlocking { dm.getAllTasksOnce() }.single { it.taskText == text }

    private fun start(vararg tasks: Task): TasksActivity {
        // The lists are seeded first: TasksAdapter throws on a task whose list icon TaskListManager lacks.
        waitFor { runBlocking { dm.getAllTaskListsOnce() }.size == 7 }
        runBlocking { tasks.forEach { dm.insertTask(it) } }
        val a = Robolectric.buildActivity(TasksActivity::class.java).setup().get()
        // Both conditions are needed: the spinner holds seven entries and the adapter holds one
        // TaskItem per inserted task, with headers excluded.
        waitFor { spinner(a).adapter?.count == 7 && adapter(a).data.count { it is TaskItem } == tasks.size }
        return a
    }

    /**
     * Depth-first search returning every view of the class, the root included.
     */
    private fun <T : View> find(v: View, c: Class<T>): List<T> = when {
        c.isInstance(v) -> listOf(c.cast(v)!!)
        v is ViewGroup -> (0 until v.childCount).flatMap { find(v.getChildAt(it), c) }
        else -> emptyList()
    }

    private fun spinner(a: Activity) = find(a.window.decorView, Spinner::class.java).single()
    private fun adapter(a: TasksActivity) = a.findViewById<RecyclerView>(R.id.tasks).adapter as TasksAdapter
    private fun shown(a: TasksActivity) = adapter(a).data.filterIsInstance<TaskItem>().map { it.task.taskText }
    private fun info(a: Activity) = a.findViewById<TextView>(R.id.info).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }
    /**
     * The description's grandparent is the whole row that holds the checkbox and the icons.
     */
    private fun row(a: Activity, text: String) = find(a.findViewById(R.id.tasks), TextView::class.java)
        .single { it.id == R.id.task_description && it.text == text }.parent.parent as View

    @Test
    fun finishWithCheckboxThenUndo() {
        val a = start(task("Once"), task("Daily", repeat = RepeatInterval.EveryDay))
        // Read before finishing so the one-day move can be checked exactly.
        val dailyDate = stored("Daily").notificationDate.epochMillis
        val rowsBefore = adapter(a).data
        row(a, "Daily").findViewById<CheckBox>(R.id.finish_task).performClick()
        // Finishing runs after a delay, so the main looper is advanced half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // A daily task moves by 86,400,000 ms, one day, and the adapter receives a new data list
        // instead of having the old one edited in place.
        waitFor { stored("Daily").notificationDate.epochMillis == dailyDate + 86_400_000 && adapter(a).data !== rowsBefore }
        assertEquals(TaskStatus.InProgress, stored("Daily").status)

        // The list itself is told that the finished row is gone.
        var removed = false
        adapter(a).registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { removed = true }
        })
        row(a, "Once").findViewById<CheckBox>(R.id.finish_task).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The finished row is removed with a removal notice, stored as Finished, and leaves only
        // Daily on screen.
        waitFor { removed && stored("Once").status == TaskStatus.Finished && shown(a) == listOf("Daily") }
        assertEquals(View.VISIBLE, a.kSnack.snackView.visibility)
        assertEquals(a.getString(R.string.finished_task), (a.kSnack.snackView.getChildAt(0) as TextView).text)
        // Position 5, the Finished view, shows the task that was just finished.
        spinner(a).setSelection(5)
        waitFor { shown(a) == listOf("Once") }

        // The snackbar's second child is the undo action; it sets the task back to in progress and
        // hides the snackbar.
        a.kSnack.snackView.getChildAt(1).performClick()
        waitFor { stored("Once").status == TaskStatus.InProgress && shown(a).isEmpty() }
        assertEquals(View.GONE, a.kSnack.snackView.visibility)
    }

    @Test
    fun spinnerSwitchesListsAndAddsList() {
        val a = start(task("Milk", list = 3), task("Report", list = 2))
        val s = spinner(a)
        assertEquals(listOf("All lists", "Default", "Shopping", "Work", "Personal", "Finished", "Add new list"),
            (0 until 7).map { s.adapter.getItem(it) })
        // An empty Finished view shows its own text, while an empty real list shows a text naming
        // the list.
        s.setSelection(5)
        waitFor { info(a) == a.getString(R.string.no_tasks_finished) }
        s.setSelection(2)
        waitFor { shown(a) == listOf("Milk") }
        s.setSelection(3)
        waitFor { info(a) == a.getString(R.string.list_empty, "Work") }
        // Back from a list goes to All lists instead of closing the screen.
        a.onBackPressed()
        waitFor { s.selectedItemPosition == 0 && shown(a).size == 2 }
        assertEquals(false, a.isFinishing)

        // Position 6 opens the dialog for a new list's name, followed by the icon grid.
        s.setSelection(6)
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(43343452).setText("Trips")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        lateinit var grid: GridView
        // Waits until the grid has more than three children so position 3 exists.
        waitFor { find(a.window.decorView, GridView::class.java).firstOrNull()?.also { grid = it }?.childCount ?: 0 > 3 }
        grid.performItemClick(grid.getChildAt(3), 3, 3)
        // The new list becomes the eighth entry and is selected straight away.
        waitFor { s.adapter.count == 8 && s.selectedItem == "Trips" }
        val list = runBlocking { dm.getAllTaskListsOnce() }.single { it.name == "Trips" }
        // Grid position 3 is stored as the resource entry name of list_icon_41.
        assertEquals(a.resources.getResourceEntryName(R.drawable.list_icon_41), list.iconId)
        waitFor { info(a) == a.getString(R.string.list_empty, "Trips") }
    }

    @Test
    fun searchBestFirstAndNotFound() {
        // The empty text checks that a task with no words does not break the search.
        val a = start(task("Buy bread"), task("Buy milk"), task("Call mom"), task(""))
        val toolbar = find(a.window.decorView, Toolbar::class.java).single()
        a.window.decorView.findViewById<View>(R.id.action_search).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val item = toolbar.menu.findItem(R.id.action_search) // expanding builds the menu anew
        val search = item.actionView as SearchView
        search.setQuery("milk", false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The best match comes first, so "Buy milk" leads for "milk".
        waitFor { shown(a).firstOrNull() == "Buy milk" }
        search.setQuery("zzzzzzzzzzzzzzzzzzzz", false)
        waitFor { shown(a).isEmpty() && info(a) == a.getString(R.string.not_found_search, "zzzzzzzzzzzzzzzzzzzz") }
        item.collapseActionView()
        // Collapsing the search shows all four tasks again and hides the info text.
        waitFor { shown(a).size == 4 && info(a) == "" }
    }

    @Test
    fun rebuiltMenuKeepsTheListsAndClosedScreenReleasesItsViewModel() {
        waitFor { runBlocking { dm.getAllTaskListsOnce() }.size == 7 }
        val screen = Robolectric.buildActivity(TasksActivity::class.java).setup()
        val viewModel = ViewModelProvider(screen.get())[TasksViewModel::class.java]
        waitFor { spinner(screen.get()).adapter?.count == 7 }
        // Rebuilding the menu must not lose the spinner's seven entries.
        screen.get().invalidateOptionsMenu()
        waitFor { spinner(screen.get()).adapter?.count == 7 }
        // Passes the screen, the DataManager and the view model's taskLists and listId to
        // closeAndCheckReleased.
        closeAndCheckReleased(screen, dm, viewModel.taskLists, viewModel.listId)
    }

    @Test
    fun rowsAndHeadersShowTheTask() {
        // One day in the past, so it falls under the red Overdue header and its text takes the
        // task's own color.
        val overdue = task("Late", days = -1).apply { taskColor = 0xFF00FF00.toInt(); isNotificationNeed = true }
        val a = start(overdue, task("Gym", list = 4, days = 10, repeat = RepeatInterval.Weekends))
        val texts = find(a.findViewById(R.id.tasks), TextView::class.java)
        val header = texts.first { it.id == R.id.header }
        assertEquals(a.getString(R.string.overdue), header.text)
        assertEquals(ContextCompat.getColor(a, R.color.red), header.currentTextColor)
        val late = row(a, "Late")
        assertEquals(0xFF00FF00.toInt(), late.findViewById<TextView>(R.id.task_description).currentTextColor)
        // An overdue date shows its full toString, while a future date shows only toDateString.
        assertEquals(overdue.notificationDate.toString(), late.findViewById<TextView>(R.id.task_date).text)
        assertEquals(ContextCompat.getColor(a, R.color.red2), late.findViewById<TextView>(R.id.task_date).currentTextColor)
        assertEquals(View.GONE, late.findViewById<View>(R.id.repeat_image).visibility)
        val gym = row(a, "Gym")
        assertEquals(stored("Gym").notificationDate.toDateString(), gym.findViewById<TextView>(R.id.task_date).text)
        assertEquals(ContextCompat.getColor(a, R.color.light_blue2), gym.findViewById<TextView>(R.id.task_date).currentTextColor)
        assertEquals(View.VISIBLE, gym.findViewById<View>(R.id.repeat_image).visibility)
        // A task ten days ahead shows days_before with 9.
        assertEquals(a.getString(R.string.days_before, 9), gym.findViewById<TextView>(R.id.days_before).text)
        // List 4's icon comes from the list_icon_37 resource.
        assertEquals(R.drawable.list_icon_37, shadowOf(gym.findViewById<ImageView>(R.id.task_list_icon).drawable).createdFromResId)
        assertEquals(listOf("Overdue", "This month"), texts.filter { it.id == R.id.header }.map { it.text.toString() })
    }

    @Test
    fun addTaskThenAutoStartAndRatingPrompts() {
        val app = RuntimeEnvironment.getApplication()
        // An install three days old and two earlier launches make the rating prompt appear at
        // start.
        app.getSharedPreferences("app_rating_dialog", Context.MODE_PRIVATE).edit()
            .putLong("install_time", System.currentTimeMillis() - 3 * 86_400_000L).putInt("launch_count", 2).commit()
        shadowOf(app.packageManager).addActivityIfNotPresent(
            ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"))
        val a = start()
        val rating = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(a.getString(R.string.rateus_title), shadowOf(rating).title)
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle() // AlertDialog buttons answer through a Handler
        // Accepting the rating prompt opens the store page.
        assertEquals("market://details?id=com.meltavia.taskmanager", shadowOf(a).nextStartedActivity.dataString)

        a.findViewById<View>(R.id.fab).performClick()
        val request = shadowOf(a).nextStartedActivityForResult
        assertEquals(AddTaskActivity::class.java.name, request.intent.component!!.className)
        // From All lists, the add-task screen is passed list id 1.
        assertEquals(1L, request.intent.getLongExtra("TASKS_LIST", -1))
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra("TASK_RESULT", task("New", list = 3)).putExtra("IS_NEW_TASK", true))
        // A new task in list 3 switches the spinner to Shopping so the task is visible.
        waitFor { shown(a) == listOf("New") && spinner(a).selectedItem == "Shopping" }
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        // After a new task is added, the auto-start question appears because the auto-start
        // component is installed.
        assertEquals(a.getString(R.string.ask_auto_start), shadowOf(ask).message)
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("com.miui.securitycenter", shadowOf(a).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun menuOpensSettingsAndTaskLists() {
        val a = start()
        // Each menu entry starts its screen with bottom_up as the enter animation and nothing as
        // the exit animation.
        for ((id, screen) in listOf(R.id.action_settings to SettingsActivity::class.java, R.id.action_task_lists to TaskListsActivity::class.java)) {
            shadowOf(a).clickMenuItem(id)
            assertEquals(screen.name, shadowOf(a).nextStartedActivity.component!!.className)
            assertEquals(R.anim.bottom_up, shadowOf(a).pendingTransitionEnterAnimationResourceId)
            assertEquals(R.anim.nothing, shadowOf(a).pendingTransitionExitAnimationResourceId)
        }
    }
}
