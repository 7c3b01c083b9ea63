/*
 * Robolectric tests of the add/edit task screen, driven as a user would from the tasks screen.
 * openAdd clicks the fab or a task row and builds AddTaskActivity from the intent that
 * TasksActivity started for a result. saveAndReturn clicks save and feeds the result back. Tests
 * then check DataManager contents, the AlarmManager shadow, dialogs, menu actions and the rows of
 * the task list. openTasksWithStored adds one daily task in list 3, due a year ahead at 10:00, for
 * the edit, delete and share tests. Storage and list loading finish off the main thread, so
 * waitFor pumps the looper between steps.
 */
package com.meltavia.taskmanager.addTask

import android.app.Activity
import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.meltavia.taskmanager.App
import com.meltavia.taskmanager.R
import com.meltavia.taskmanager.closeAndCheckReleased
import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.data.model.TaskList
import com.meltavia.taskmanager.ui.addTask.AddTaskActivity
import com.meltavia.taskmanager.ui.addTask.AddTaskViewModel
import com.meltavia.taskmanager.ui.tasks.TasksActivity
import com.meltavia.taskmanager.util.Date
import com.meltavia.taskmanager.util.NotificationUtil
import com.meltavia.taskmanager.util.RepeatInterval
import com.meltavia.taskmanager.waitFor
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AddTaskActivityTest {
    /**
     * The application Robolectric starts from the manifest; dm is its DataManager, so tests read
     * and write the same store the screens use.
     */
    private val app = RuntimeEnvironment.getApplication() as App
    private val dm = app.dataManager
    /**
     * A year ahead with month 4 and day 10, so the date is always in the future whatever today is.
     * Moving it to day 31 of month 5 later keeps the same year.
     */
    private val next = LocalDate.now().plusYears(1).withMonth(4).withDayOfMonth(10)
    private val stored = Task(taskList = 3, taskText = "Call Bob", repeatInterval = RepeatInterval.EveryDay,
        notificationDate = Date(next.atTime(10, 0)), isNotificationNeed = true)

    /**
     * Blocking one-shot read of stored tasks, so assertions see storage rather than what a screen
     * shows.
     */
    private fun tasks(): List<Task> = runBlocking { dm.getAllTasksOnce() }

    /**
     * Waits until rows appear or nothing is stored, so the empty case does not time out in tests
     * that start with no tasks.
     */
    private fun openTasks(): TasksActivity = Robolectric.buildActivity(TasksActivity::class.java).setup().get()
        .also { a -> waitFor { a.findViewById<RecyclerView>(R.id.tasks).adapter!!.itemCount > 0 || tasks().isEmpty() } }

    /**
     * Shorthand for findViewById with the view type taken from the call site.
     */
    private fun <T : View> AddTaskActivity.v(id: Int) = findViewById<T>(id)

    // Opens the add-task screen the way the tasks screen starts it: the fab, or a tap on a task row.
    private fun openAdd(tasksActivity: TasksActivity, row: String? = null): Pair<AddTaskActivity, Intent> {
        if (row == null) tasksActivity.findViewById<View>(R.id.fab).performClick()
        else rows(tasksActivity).first { (it.findViewById<View>(R.id.task_description) as? TextView)?.text == row }.performClick()
        // Robolectric records the start instead of launching the activity, so the test builds it
        // from the recorded intent and keeps the intent to return the result later.
        val intent = shadowOf(tasksActivity).nextStartedActivityForResult.intent
        val add = Robolectric.buildActivity(AddTaskActivity::class.java, intent).setup().get()
        // The list spinner gets children only after the lists load, which marks the screen as
        // ready.
        waitFor { add.v<Spinner>(R.id.add_to_list_spinner).childCount > 0 }
        return add to intent
    }

    /**
     * Measured with spec 0 (UNSPECIFIED) and laid out 5000 px tall, so the RecyclerView binds rows
     * as children before they are read.
     */
    private fun rows(a: TasksActivity): List<View> = a.findViewById<RecyclerView>(R.id.tasks).let { r ->
        r.measure(0, 0); r.layout(0, 0, 1000, 5000); (0 until r.childCount).map { r.getChildAt(it) } }

    /**
     * A row without task_description is read as a TextView itself, such as a date header. With one
     * task due tomorrow this yields [the tomorrow header, the task text].
     */
    private fun rowTexts(a: TasksActivity) = rows(a).map { (it.findViewById<View>(R.id.task_description) ?: it) as TextView }.map { it.text.toString() }

    /**
     * Asserts the screen finished, then hands its result code and data to TasksActivity, because
     * Robolectric does not route results between activities.
     */
    private fun saveAndReturn(add: AddTaskActivity, intent: Intent, tasksActivity: TasksActivity) {
        add.v<View>(R.id.fab).performClick()
        assertTrue(add.isFinishing)
        shadowOf(tasksActivity).receiveResult(intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
    }

    /**
     * Text of the first child of the first visible LinearLayout directly under the content view,
     * or null when none is visible.
     */
    private fun snack(a: Activity): String? = a.findViewById<ViewGroup>(android.R.id.content).let { c ->
        (0 until c.childCount).map { c.getChildAt(it) }.filterIsInstance<LinearLayout>()
            .firstOrNull { it.visibility == View.VISIBLE }?.let { (it.getChildAt(0) as TextView).text.toString() } }

    // Stores a task once the tasks screen knows the lists' icons (see the report: TaskListManager race).
    private fun openTasksWithStored(): TasksActivity = openTasks().also { a ->
        waitFor { a.taskListManager.getDrawableIdForList(3) != null }
        // Inserting only after list 3's icon is known avoids TasksAdapter meeting a task whose
        // list icon is missing. The returned row id is written back so later asserts can compare
        // ids.
        runBlocking { stored.id = dm.insertTask(stored).toInt() }
        waitFor { "Call Bob" in rowTexts(a) } }

    // android.app.AlertDialog buttons call their listeners through a posted message.
    private fun click(d: android.app.AlertDialog, which: Int) { d.getButton(which).performClick(); waitFor { true } }

    @Test
    fun addTaskWithColourIsStoredAlarmedAndListed() {
        val tasksActivity = openTasks()
        val (add, intent) = openAdd(tasksActivity)
        val day = LocalDate.now().plusDays(1)
        add.v<EditText>(R.id.task_description).setText("Buy milk")
        // DatePickerDialog takes a zero-based month, hence monthValue - 1; click() then pumps the
        // looper so the posted button callback reaches the screen.
        add.v<View>(R.id.task_date).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(day.year, day.monthValue - 1, day.dayOfMonth); click(this, BUTTON_POSITIVE) }
        add.v<View>(R.id.task_time).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(10, 30); click(this, BUTTON_POSITIVE) }
        // Position 1 of the repeat spinner is EveryDay and position 1 of the list spinner is list
        // 3, as the assert below expects.
        add.v<Spinner>(R.id.repeat_interval_spinner).setSelection(1)
        add.v<Spinner>(R.id.add_to_list_spinner).setSelection(1)
        add.v<View>(R.id.select_color).performClick()
        waitFor { add.supportFragmentManager.findFragmentByTag("colorPicker") != null }
        val dialog = (add.supportFragmentManager.findFragmentByTag("colorPicker") as DialogFragment).dialog as androidx.appcompat.app.AlertDialog
        val recycler = dialog.findViewById<RecyclerView>(R.id.recycler)!!
        // Measured and laid out so the recycler binds its colour items; the fourth child maps to
        // item_color_4 in the stored task.
        recycler.measure(0, 0); recycler.layout(0, 0, 1000, 1000)
        recycler.getChildAt(3).performClick()
        dialog.getButton(BUTTON_POSITIVE).performClick()
        waitFor { add.v<Spinner>(R.id.add_to_list_spinner).selectedItemPosition == 1 }
        saveAndReturn(add, intent, tasksActivity)
        waitFor { tasks().isNotEmpty() }

        val task = tasks().single()
        val whenMillis = Date(day.atTime(10, 30)).epochMillis
        // Text, list id, interval, notification flag and colour are compared as one list, so any
        // mismatch shows every field at once.
        assertEquals(listOf("Buy milk", 3L, RepeatInterval.EveryDay, true, ContextCompat.getColor(app, R.color.item_color_4)),
            listOf(task.taskText, task.taskList, task.repeatInterval, task.isNotificationNeed, task.taskColor))
        assertEquals(whenMillis / 60000, task.notificationDate.epochMillis / 60000) // onTimeSet keeps now()'s seconds
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm
        assertEquals(task.notificationDate.epochMillis, alarm!!.triggerAtTime)
        waitFor { "Buy milk" in rowTexts(tasksActivity) }
        // A task due tomorrow is listed under a tomorrow header row, so the rows read header
        // first, then task.
        assertEquals(listOf(app.getString(R.string.tomorrow), "Buy milk"), rowTexts(tasksActivity))
    }

    @Test
    fun eachCheckedMistakeShowsItsMessageAndSavesNothing() {
        // Seeding must finish before the delete, or seeded entries could arrive afterwards.
        // Removing every isList entry leaves no list to save into, which the last check needs.
        waitFor { runBlocking { dm.getAllTaskListsOnce() }.size == 7 }
        runBlocking { dm.getAllTaskListsOnce().filter { it.isList }.forEach { dm.deleteTaskList(it) } }
        val tasksActivity = openTasks()
        tasksActivity.findViewById<View>(R.id.fab).performClick()
        val add = Robolectric.buildActivity(AddTaskActivity::class.java,
            shadowOf(tasksActivity).nextStartedActivityForResult.intent).setup().get()
        // No spinner children will appear without lists, so a single looper pass lets setup work
        // settle instead.
        waitFor { true }
        val fab = add.v<View>(R.id.fab)
        // With nothing filled in, the missing date is reported first; the checks then go text,
        // then list.
        fab.performClick()
        assertEquals(app.getString(R.string.no_date), snack(add))
        val day = LocalDate.now().plusDays(2)
        // Sets the date through the listener directly, with a zero-based month; no picker view is
        // needed.
        add.onDateSet(null, day.year, day.monthValue - 1, day.dayOfMonth)
        // Text of only spaces counts as missing.
        add.v<EditText>(R.id.task_description).setText("   ")
        fab.performClick()
        assertEquals(app.getString(R.string.no_task_info), snack(add))
        add.v<EditText>(R.id.task_description).setText("Paint")
        fab.performClick()
        assertEquals(app.getString(R.string.no_list), snack(add))
        assertFalse(add.isFinishing)
        // No result was set, so nothing was saved and TasksActivity would see a cancel.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).resultCode)
    }

    @Test
    fun editShowsValuesAsksOnUnsavedBackAndStoresChange() {
        val tasksActivity = openTasksWithStored()
        var (add, intent) = openAdd(tasksActivity, "Call Bob")
        assertEquals("Call Bob", add.v<EditText>(R.id.task_description).text.toString())
        // The list selection arrives only after the lists load; list 3 shows as the shopping list
        // name.
        waitFor { add.v<Spinner>(R.id.add_to_list_spinner).selectedItem == app.getString(R.string.shopping_list) }
        assertEquals(listOf(Date(next).toDateString(java.time.format.FormatStyle.MEDIUM), stored.notificationDate.toTimeString()),
            listOf(add.v<EditText>(R.id.task_date).text.toString(), add.v<EditText>(R.id.task_time).text.toString()))
        assertEquals(1, add.v<Spinner>(R.id.repeat_interval_spinner).selectedItemPosition)

        add.v<EditText>(R.id.task_description).setText("Call Ann")
        // A changed description makes back ask first. The negative button keeps the screen open;
        // the positive button leaves without saving.
        add.onBackPressed()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.back_without_change_title), shadowOf(ask).title)
        click(ask, BUTTON_NEGATIVE)
        assertFalse(add.isFinishing)
        add.onBackPressed()
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE)
        assertTrue(add.isFinishing)

        // Reopening the row still finds Call Bob, which shows the discarded edit was not stored.
        val edit = openAdd(tasksActivity, "Call Bob")
        add = edit.first; intent = edit.second
        add.v<EditText>(R.id.task_description).setText("Call Ann")
        val may31 = next.withMonth(5).withDayOfMonth(31)
        // Month index 4 is May. Only the date changes, and the stored 10:00 time of day is kept,
        // as the expected millis show.
        add.onDateSet(null, may31.year, 4, 31)
        saveAndReturn(add, intent, tasksActivity)
        waitFor { tasks().single().taskText == "Call Ann" }
        val task = tasks().single()
        // The same id and list show the task was updated in place rather than stored again.
        assertEquals(listOf(stored.id, 3L, Date(may31.atTime(10, 0)).epochMillis),
            listOf(task.id, task.taskList, task.notificationDate.epochMillis))
    }

    @Test
    fun deleteFlagsTheTaskAndLeaves() {
        val tasksActivity = openTasksWithStored()
        val add = openAdd(tasksActivity, "Call Bob").first
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        NotificationUtil.createNotification(app, stored) // the alarm it got when saved
        // Delete asks first; confirming flags the task as deleted instead of removing it, cancels
        // its alarm and closes the screen.
        shadowOf(add).clickMenuItem(R.id.action_delete)
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE)
        waitFor { tasks().single().isDeleted }
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertTrue(add.isFinishing)
        waitFor { "Call Bob" !in rowTexts(tasksActivity) }
    }

    @Test
    fun shareSendsTextRepeatAndDateThroughChooser() {
        val add = openAdd(openTasksWithStored(), "Call Bob").first
        shadowOf(add).clickMenuItem(R.id.action_share)
        val chooser = shadowOf(add).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the description, a newline, the interval's display text, a space and
        // the date's toString().
        assertEquals("Call Bob\n" + RepeatInterval.EveryDay.toString(app) + " " + stored.notificationDate,
            send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun spokenTextConfirmedBecomesDescription() {
        val add = openAdd(openTasks()).first
        shadowOf(add).clickMenuItem(R.id.action_use_mic)
        val speech = shadowOf(add).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.action)
        // Delivers a recognizer result with one phrase, as speech recognition would; the screen
        // asks for confirmation before replacing the description.
        shadowOf(add).receiveResult(speech.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("Water plants")))
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE)
        assertEquals("Water plants", add.v<EditText>(R.id.task_description).text.toString())
    }

    @Test
    fun addedListIsStoredAndSelected() {
        val add = openAdd(openTasks()).first
        // Adding list 8 and deleting list 4 while the screen is open checks that the spinner
        // follows the stored lists; Holidays ends up at position 3.
        runBlocking { dm.insertTaskList(TaskList(8, "Holidays", "list_defoult", true)); dm.deleteTaskList(dm.getAllTaskListsOnce().single { it.id == 4L }) }
        waitFor { add.v<Spinner>(R.id.add_to_list_spinner).adapter.getItem(3) == "Holidays" }
        add.v<View>(R.id.add_new_list).performClick()
        val nameDialog = ShadowAlertDialog.getLatestAlertDialog()
        // The name field in the new-list dialog is found by this fixed view id.
        nameDialog.findViewById<EditText>(43343452).setText("Garden")
        nameDialog.getButton(BUTTON_POSITIVE).performClick()
        waitFor { true }
        // After naming, a GridView appears in the window. Clicking its first cell completes the
        // new list, which the spinner then selects.
        val grid = find(add.window.decorView)!!
        grid.measure(0, 0); grid.layout(0, 0, 1000, 1000)
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        waitFor { add.v<Spinner>(R.id.add_to_list_spinner).selectedItem == "Garden" }
        // Garden gets id 9, after the highest id 8, even though list 4 was deleted.
        assertTrue(runBlocking { dm.getAllTaskListsOnce() }.any { it.name == "Garden" && it.isList && it.id == 9L })
        assertTrue(runBlocking { dm.getAllTaskListsOnce() }.any { it.name == "Holidays" })
    }

    @Test
    fun closedScreenReleasesItsViewModel() {
        // Opened directly with list 1 in the TASKS_LIST extra rather than through the tasks
        // screen.
        val screen = Robolectric.buildActivity(AddTaskActivity::class.java, Intent(app, AddTaskActivity::class.java).putExtra("TASKS_LIST", 1L)).setup()
        waitFor { screen.get().v<Spinner>(R.id.add_to_list_spinner).childCount > 0 }
        closeAndCheckReleased(screen, dm, ViewModelProvider(screen.get())[AddTaskViewModel::class.java].lists)
    }

    /**
     * Depth-first search for the first GridView in the tree, or null.
     */
    private fun find(v: View): GridView? = v as? GridView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
}
