/*
 * Runs the screen that creates a new task or edits one passed in the launching intent, and hands
 * the result back through setResult. The user sets the text (typed or spoken), date, optional
 * time, repeat interval, list and color, and these are kept in the activity's fields rather than
 * read from the task. fillTask copies those fields and the widgets into task, and is used for
 * sending, sharing and the unsaved-change check on back. The init calls in onCreate must run in
 * order: the pickers must exist before showExistTask updates them, and taskColor must be loaded
 * before initSelectColor reads it.
 */
package com.meltavia.taskmanager.ui.addTask

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.format.DateFormat
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.obvavo.ksnack_lib.Animations.Slide
import com.obvavo.ksnack_lib.KSnack.KSnack
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.GridHolder
import com.meltavia.taskmanager.App
import com.meltavia.taskmanager.R
import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.ui.CustomColorPickerDialog
import com.meltavia.taskmanager.ui.CustomPresetPickerView
import com.meltavia.taskmanager.ui.SelectIconAdapter
import com.meltavia.taskmanager.ui.TaskListsAdapter
import com.meltavia.taskmanager.util.AppConstants
import com.meltavia.taskmanager.util.ContextExtensions
import com.meltavia.taskmanager.util.Date
import com.meltavia.taskmanager.util.DialogUtil
import com.meltavia.taskmanager.util.RepeatInterval
import com.meltavia.taskmanager.util.ScreenUtil
import com.meltavia.taskmanager.util.TaskStatus
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.FormatStyle
import java.util.Timer
import java.util.TimerTask
import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog

/**
 * Hilt entry point that extends the generated Hilt_AddTaskActivity; it listens to its own pickers,
 * so both dialogs call onDateSet and onTimeSet on this activity.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class AddTaskActivity : Hilt_AddTaskActivity(), DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    /**
     * Request code matched in onActivityResult to recognize the speech recognizer's reply.
     */
    private var SPEECH_REQUEST_CODE = 0
    /**
     * Stops repeated FAB taps from sending twice; it is set in sendResult and cleared again in
     * onResume.
     */
    private var isResultSent = false
    /**
     * Null while creating a new task; fillTask creates it on first use and then changes it in
     * place.
     */
    private var task: Task? = null
    /**
     * Snapshot of the loaded task that onBackPressed compares against; sendTask points it at task
     * so leaving after a send does not prompt.
     */
    private var taskBeforeChange: Task? = null
    /**
     * Only the hour and minute are meaningful, and getTaskTime supplies the date; null means no
     * notification.
     */
    private var time: LocalDateTime? = null
    private var date: LocalDate? = null
    private var timer: Timer? = null
    /**
     * Id of the list chosen in the spinner, copied into the task by fillTask; it stays -1 until
     * the spinner reports a selection.
     */
    private var selectedListId: Long = -1
    /**
     * Set when the user creates a list, so the next lists emission selects the last spinner item.
     */
    private var isNeedSelectList = false
    /**
     * Null keeps whatever color the task already has, because fillTask only writes a non-null
     * value.
     */
    private var taskColor: Int? = null
    private var isNewTask = true
    /**
     * List to preselect, taken from the intent or from the existing task; -1 means no
     * preselection.
     */
    private var listId: Long = -1

    private lateinit var taskListsAdapter: TaskListsAdapter
    private lateinit var kSnack: KSnack
    private lateinit var timePicker: TimePickerDialog
    private lateinit var datePicker: DatePickerDialog

    private val addTaskViewModel: AddTaskViewModel by viewModels()


    /**
     * Besides the required order of the init calls, restoreState runs last so saved text, date and
     * time overwrite what showExistTask loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_task)

        initTimeSelect()
        initDateSelect()
        initRepeatIntervalSpinner()
        initTaskListsSpinner()
        initCancelTime()
        initCreateNewList()
        showExistTask()
        initSelectColor()

        restoreState(savedInstanceState)

        // The double-bang throws if the activity's theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            if (!isResultSent) {
                sendResult()
            }
        }

        kSnack = KSnack(this)
        // Colors the date and time fields; for a new task date is null, so both start out red.
        checkTaskTimeCorrect()
    }

    override fun onResume() {
        super.onResume()
        // Lets the FAB send again after the user returns to this screen.
        isResultSent = false
    }

    /**
     * Returns true when something is missing. Only the first failing check shows its message, in
     * the order date, then description, then list.
     */
    private fun checkMistakes(): Boolean {
        if (date == null) {
            showError(getString(R.string.no_date))
            return true
        }

        // A description made only of spaces counts as empty.
        if (findViewById<EditText>(R.id.task_description).text.toString().trim() == "") {
            showError(getString(R.string.no_task_info))
            return true
        }

        // The spinner has no child views when no list exists, which blocks saving.
        if (findViewById<Spinner>(R.id.add_to_list_spinner).childCount == 0) {
            showError(getString(R.string.no_list))
            return true
        }

        return false
    }

    /**
     * Clearing the time hides the repeat controls; fillTask then stores Once with no notification.
     */
    private fun initCancelTime() {
        findViewById<ImageView>(R.id.cancel_time).setOnClickListener {
            time = null
            findViewById<EditText>(R.id.task_time).setText("")
            setVisibilityToSelectRepeatInterval(View.GONE)
        }
    }

    private fun initRepeatIntervalSpinner() {
        // Each label's position is the value fillTask passes to RepeatInterval.getById and the
        // value showExistTask selects from the enum ordinal, so reordering these entries changes
        // which interval is stored.
        val repeatIntervalAdapter =
                ArrayAdapter<String>(
                        this,
                        R.layout.text_spinner_item,
                        arrayListOf(
                                RepeatInterval.Once.toString(this),
                                RepeatInterval.EveryDay.toString(this),
                                RepeatInterval.WorkingDays.toString(this),
                                RepeatInterval.Weekends.toString(this)
                        )
                )
        findViewById<Spinner>(R.id.repeat_interval_spinner).adapter = repeatIntervalAdapter
    }

    private fun initTaskListsSpinner() {
        taskListsAdapter = TaskListsAdapter(
                this,
                R.layout.spinner_item,
                R.id.spinner_item,
                12,
                ScreenUtil.getScreenWidth(this)
        )
        findViewById<Spinner>(R.id.add_to_list_spinner).adapter = taskListsAdapter
        findViewById<Spinner>(R.id.add_to_list_spinner)
                .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                // Turns the spinner position into a list id using the adapter's current lists.
                selectedListId = taskListsAdapter.lists[position].id
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Tied to this screen's lifecycle, so the observer goes when the screen is destroyed.
        addTaskViewModel.lists.observe(this) { lists ->
            taskListsAdapter.lists = lists

            // After a list is created, this selects the last position, where that list is expected
            // to appear.
            if (isNeedSelectList) {
                findViewById<Spinner>(R.id.add_to_list_spinner).setSelection(
                        taskListsAdapter.count - 1
                )
                isNeedSelectList = false
            } else if (
                    listId != -1L) {
                // This runs on every emission, so each update reselects listId; if no list has
                // that id, the selection is left alone.
                for ((index, list) in taskListsAdapter.lists.withIndex()) {
                    if (list.id == listId) {
                        findViewById<Spinner>(R.id.add_to_list_spinner).setSelection(index)
                    }
                }
            }

        }
    }

    private fun initDateSelect() {
        val nowDate = LocalDate.now()
        // DatePickerDialog months start at 0, so one is subtracted here and added back in
        // onDateSet.
        datePicker = DatePickerDialog(
                this,
                this,
                nowDate.year,
                nowDate.monthValue - 1,
                nowDate.dayOfMonth
        )
        findViewById<EditText>(R.id.task_date).setOnClickListener {
            showDialog(datePicker)
        }
    }

    private fun initTimeSelect() {
        // The picker opens at 08:00 and follows the system's 12- or 24-hour setting.
        timePicker = TimePickerDialog(
                this,
                R.style.themeOnverlay_timePicker,
                this,
                8,
                0,
                DateFormat.is24HourFormat(this)
        )
        findViewById<EditText>(R.id.task_time).setOnClickListener {
            showDialog(timePicker)
        }

        // Shows the repeat controls when the time field already has text.
        if (findViewById<EditText>(R.id.task_time).text.isNotEmpty()) {
            setVisibilityToSelectRepeatInterval(View.VISIBLE)
        }
    }

    private fun initCreateNewList() {
        // The positive button's listener is replaced, so the dialog stays open on empty input.
        // isNeedSelectList is set before the list is created, so the new list is selected when it
        // arrives.
        findViewById<ImageView>(R.id.add_new_list).setOnClickListener {
            val inputTextDialog = DialogUtil.showInputTextDialog(this)
            // Input field id assigned by the input text dialog
            val editText = inputTextDialog.findViewById<EditText>(DialogUtil.inputEditTextID)

            inputTextDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                if (editText.text.isNotEmpty()) {
                    isNeedSelectList = true
                    showSelectIconDialog(editText.text.toString())
                    inputTextDialog.cancel()
                }
            }
        }
    }

    private fun initSelectColor() {
        // Picker start color: white, or the task's color. It is captured once here and not updated
        // by later picks, because the listener's color parameter shadows it.
        var color = ContextCompat.getColor(this, R.color.white)

        if (taskColor != null) {
            val selectColorButton = findViewById<ImageView>(R.id.select_color)
            selectColorButton.setColorFilter(taskColor!!)
            findViewById<EditText>(R.id.task_description).setTextColor(taskColor!!)
            findViewById<EditText>(R.id.task_description).setHintTextColor(taskColor!!)
            color = taskColor!!
        }

        findViewById<ImageView>(R.id.select_color).setOnClickListener {
            CustomColorPickerDialog()
                    .clearPickers()
                    .withPicker(CustomPresetPickerView::class.java)
                    .withColor(color)
                    .withTheme(R.style.ColorPickerDialog_Dark)
                    .withListener { picker, color ->
                        val selectColorButton = findViewById<ImageView>(R.id.select_color)
                        selectColorButton.setColorFilter(color)
                        findViewById<EditText>(R.id.task_description).setTextColor(color)
                        findViewById<EditText>(R.id.task_description).setHintTextColor(color)
                        // Saved so fillTask writes the picked color into the task.
                        taskColor = color
                    }.show(supportFragmentManager, "colorPicker")
        }
    }

    private fun showSelectIconDialog(newListText: String) {
        // Icon grid with seven columns. The clicked view's tag must hold a drawable resource id,
        // since it is cast to Int and turned into a resource entry name for the new list.
        val iconSelectDialog = DialogPlus.newDialog(this)
                .setAdapter(SelectIconAdapter(this))
                .setContentHolder(GridHolder(7))
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setExpanded(false)
                .setHeader(R.layout.header)
                .setMargin(50, 20, 50, 40)
                .setOnItemClickListener { dialog, item, view, position ->
                    addTaskViewModel.createNewTaskList(
                            newListText,
                            resources.getResourceEntryName(view.tag as Int)
                    )
                    // The dismiss is posted to the UI thread.
                    runOnUiThread {
                        dialog.dismiss()
                    }
                }.create()
        iconSelectDialog.show()
    }


    private fun showDialog(dialog: AlertDialog) {
        // Hides the soft keyboard so it does not cover the picker dialog.
        with(ContextExtensions) { hideKeyboard() }
        dialog.show()
    }

    private fun setVisibilityToSelectRepeatInterval(visibility: Int) {
        findViewById<TextView>(R.id.repeat_interval).visibility = visibility
        findViewById<Spinner>(R.id.repeat_interval_spinner).visibility = visibility
    }

    private fun showExistTask() {
        // Both extras are optional. When a task is present, its own list id replaces the
        // TASKS_LIST value.
        task = intent.getParcelableExtra(AppConstants.EXIST_TASK)
        listId = intent.getLongExtra(AppConstants.TASKS_LIST, -1L)

        if (task != null) {
            // A copy is kept because fillTask later changes task in place; without it the
            // comparison in onBackPressed would always find them equal.
            taskBeforeChange = task!!.copy()

            listId = task!!.taskList
            taskColor = task!!.taskColor

            title = getString(R.string.edit_task)
            findViewById<EditText>(R.id.task_description).setText(task!!.taskText)
            // Selects the repeat interval by its enum ordinal, which relies on the adapter order
            // in initRepeatIntervalSpinner.
            findViewById<Spinner>(R.id.repeat_interval_spinner).setSelection(task!!.repeatInterval.ordinal)

            // A time is loaded only for tasks with a notification; otherwise time stays null and
            // the repeat controls stay hidden.
            if (task!!.isNotificationNeed) {
                time = task!!.notificationDate.asLocalDateTime
                timePicker.updateTime(time!!.hour, time!!.minute)
                showTaskTime()
                setVisibilityToSelectRepeatInterval(View.VISIBLE)
            }

            // The date is always taken from notificationDate, so getTaskTime can rely on date
            // being set for an existing task.
            date = task!!.notificationDate.asLocalDate
            datePicker.updateDate(date!!.year, date!!.monthValue - 1, date!!.dayOfMonth)
            showTaskDate()

            checkDateOverdue()
            checkTimeOverdue()

            // Keeps the IS_NEW_TASK extra out of the result in sendTask.
            isNewTask = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // The menu resource depends on whether a task was passed in.
        if (task != null) {
            menuInflater.inflate(R.menu.exist_task_menu, menu)
        } else {
            menuInflater.inflate(R.menu.not_exist_task_menu, menu)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up navigation goes through onBackPressed so the unsaved-change prompt still
                // applies.
                onBackPressed()
                true
            }
            R.id.action_delete -> {
                AlertDialog.Builder(this, R.style.AlertDialogStyle)
                        .setTitle(getString(R.string.alert_delete_task))
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            addTaskViewModel.deleteTask(task!!)
                            // Calls the superclass directly, skipping this activity's
                            // unsaved-change check after a delete.
                            super.onBackPressed()
                            overridePendingTransition(R.anim.nothing, R.anim.bottom_down)
                        }
                        .setNegativeButton(android.R.string.cancel) { _, _ ->
                        }.show()
                true
            }

            R.id.action_use_mic -> {
                displaySpeechRecognizer()
                true
            }

            R.id.action_share -> {
                // Only runs after validation; fillTask also creates the task for a new entry, and
                // that filled task is what gets shared.
                if (!checkMistakes()) {
                    fillTask()
                    addTaskViewModel.shareTask(this, task!!)
                }
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun displaySpeechRecognizer() {
        // Free-form language model; the spoken text comes back in onActivityResult.
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        }
        startActivityForResult(intent, SPEECH_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            // Only the first recognition result is used; it is null if the data or result list is
            // missing.
            val spokenText: String? =
                    data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.get(0)

            // The user can accept the text into the description, ask to be listened to again, or
            // discard it.
            AlertDialog.Builder(this, R.style.AlertDialogStyle)
                    .setTitle(getString(R.string.task_description_hint))
                    .setMessage(spokenText)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        findViewById<EditText>(R.id.task_description).setText(spokenText)
                    }
                    .setNeutralButton(
                            getString(R.string.repeat_mic)
                    ) { dialog, which ->
                        displaySpeechRecognizer()
                    }
                    .setNegativeButton(android.R.string.cancel) { _, _ ->
                    }.show()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onBackPressed() {
        // A new task prompts if a date is set or the description is not blank.
        if (task == null) {
            if (date != null) {
                showOnSaveChangedAlertDialog()
                return
            }

            if (findViewById<EditText>(R.id.task_description).text.toString().trim() != "") {
                showOnSaveChangedAlertDialog()
                return
            }
        } else {
            // Fills task from the screen and compares it with the snapshot, which relies on Task's
            // equals. fillTask always sets status to InProgress, so a loaded task with any other
            // status differs and prompts.
            fillTask()

            if (taskBeforeChange != task) {
                showOnSaveChangedAlertDialog()
                return
            }
        }
        // Reached only when there is nothing unsaved, or after sendTask has aligned the snapshot.
        super.onBackPressed()
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down)
    }

    private fun showOnSaveChangedAlertDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setTitle(getString(R.string.back_without_change_title))
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    super.onBackPressed()
                    overridePendingTransition(R.anim.nothing, R.anim.bottom_down)
                }
                .setNegativeButton(android.R.string.cancel, null).show()
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Converts the picker's 0-based month, for example month 0 of a year to January.
        date = LocalDate.of(year, month + 1, dayOfMonth)
        showTaskDate()
        checkTaskTimeCorrect()
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // The date part here is only a placeholder until getTaskTime merges in the picked date.
        // Seconds and nanos stay as they were at the moment of picking.
        time = LocalDateTime.now().withHour(hourOfDay).withMinute(minute)
        showTaskTime()

        // Without a date the time field keeps its current color until a date is picked.
        if (date != null)
            checkTaskTimeCorrect()

        // Picking a time allows a repeating notification, so the repeat controls appear.
        setVisibilityToSelectRepeatInterval(View.VISIBLE)
    }

    /**
     * Called after date or time changes and from onCreate, so both fields reflect whether they are
     * in the past.
     */
    private fun checkTaskTimeCorrect() {
        checkTimeOverdue()
        checkDateOverdue()
    }

    private fun checkDateOverdue() {
        // Red when no date is set or the date is before today; because the comparison uses >=,
        // today itself passes.
        if (date == null || !isDateCorrect(Date(date!!))) {
            findViewById<EditText>(R.id.task_date).setTextColor(
                    ContextCompat.getColor(
                            this,
                            R.color.red2
                    )
            )
        } else {
            findViewById<EditText>(R.id.task_date).setTextColor(
                    ContextCompat.getColor(
                            this,
                            R.color.white
                    )
            )
        }
    }

    private fun checkTimeOverdue() {
        // The date is checked first because getTaskTime uses date!!. The field is white only when
        // the combined date and time is not earlier than now.
        if (date != null && isTimeCorrect(getTaskTime())) {
            findViewById<EditText>(R.id.task_time).setTextColor(
                    ContextCompat.getColor(
                            this,
                            R.color.white
                    )
            )
        } else {
            findViewById<EditText>(R.id.task_time).setTextColor(
                    ContextCompat.getColor(
                            this,
                            R.color.red2
                    )
            )
        }
    }

    /**
     * Requires a non-null date; callers call it right after setting one.
     */
    private fun showTaskDate() {
        findViewById<EditText>(R.id.task_date).setText(
                Date(date!!).toDateString(
                        FormatStyle.MEDIUM
                )
        )
    }

    /**
     * Requires a non-null time; it is only called right after time is set.
     */
    private fun showTaskTime() {
        findViewById<EditText>(R.id.task_time).setText(
                Date(time!!).toTimeString()
        )
    }

    private fun sendResult() {
        // On success isResultSent is set before sending, so further FAB taps are ignored.
        if (!checkMistakes()) {
            isResultSent = true
            fillTask()
            sendTask()
        }
    }

    private fun fillTask() {
        // Creates the task on first use, so both sending and sharing work for a new entry.
        if (task == null)
            task = Task()

        if (time != null) {
            // The spinner position is used only when a time exists; otherwise the task becomes a
            // one-time task with no notification.
            task!!.repeatInterval =
                    RepeatInterval.getById(findViewById<Spinner>(R.id.repeat_interval_spinner).selectedItemPosition)
            task!!.isNotificationNeed = true
        } else {
            task!!.repeatInterval = RepeatInterval.Once
            task!!.isNotificationNeed = false
        }

        // Calls date!! through getTaskTime, so callers must run checkMistakes first or already
        // have a date.
        task!!.notificationDate = getTaskTime()
        task!!.taskText = findViewById<EditText>(R.id.task_description).text.toString()
        // Stores -1 if the spinner never reported a selection.
        task!!.taskList = selectedListId
        task!!.status = TaskStatus.InProgress
        // A null taskColor leaves the task's existing color as it is.
        if (taskColor != null) {
            task!!.taskColor = taskColor!!
        }
    }

    // Combines the selected time with the selected date
    private fun getTaskTime(): Date {
        // onTimeSet keeps the date part of now(), so the year, month and day are replaced with the
        // picked date. Without a time, the picked date alone is used. Callers must ensure date is
        // set, because date!! throws otherwise.
        return if (time != null) {
            // For example, a time picked at 09:30 today on a date of the 5th of next month becomes
            // the 5th of next month at 09:30.
            Date(
                    time!!.withYear(date!!.year)
                            .withMonth(date!!.monthValue).withDayOfMonth(date!!.dayOfMonth)
            )
        } else {
            Date(date!!)
        }
    }

    private fun sendTask() {
        // The launching intent itself is the result, so its original extras go back with it.
        if (isNewTask) {
            // Only new tasks get this flag.
            intent.putExtra(AppConstants.IS_NEW_TASK, true)
        }

        intent.putExtra(AppConstants.TASK_RESULT, task)
        setResult(Activity.RESULT_OK, intent)
        // For a new task, task is no longer null after this, so onBackPressed takes the edit
        // branch and finds the same object as the snapshot, finishing without a prompt.
        taskBeforeChange = task

        // Finishing goes through onBackPressed, so the closing animation is the same as a normal
        // back.
        onBackPressed()
    }

    private fun isDateCorrect(date: Date): Boolean {
        // Checks whether the date is not earlier than today's date converted the same way.
        return date.epochMillis >= Date(LocalDate.now()).epochMillis
    }

    private fun isTimeCorrect(time: Date): Boolean {
        // Checks whether the time is not earlier than the current moment.
        return time.epochMillis >= Date(LocalDateTime.now()).epochMillis
    }

    private fun showError(errorText: String) {
        // Cancels the previous dismiss timer so an older error's timer cannot hide this newer
        // message early.
        timer?.cancel()

        kSnack.setMessage(errorText)
                .setTextColor(R.color.white)
                .setBackColor(R.color.red2)
                .setAnimation(Slide.Up.getAnimation(kSnack.snackView), Slide.Down.getAnimation(kSnack.snackView))
                .show()

        // A new Timer is used for each error, and the message is dismissed 3000 ms after it is
        // shown.
        val dismissTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's background thread, so the dismiss is posted to the
                // UI thread. Cancelling the Timer then ends that thread.
                dismissTimer.cancel()
                runOnUiThread {
                    kSnack.dismiss()
                }
            }
        }
        dismissTimer.schedule(task, 3000)
        // Kept so the next showError can cancel it.
        timer = dismissTimer
    }

    /**
     * Runs only after a configuration change or process restore, when a bundle exists.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {

            findViewById<EditText>(R.id.task_description).setText(
                    savedInstanceState.getString(
                            TaskDescription
                    )
            )

            // getLong returns 0 for a missing key, so 0 is treated as "not saved"; a date stored
            // as epoch millisecond 0 would also be skipped.
            if (savedInstanceState.getLong(TaskDate) != 0L) {
                date = Date(savedInstanceState.getLong(TaskDate)).asLocalDate
            }

            // A restored time means a notification was chosen, so the repeat controls are shown
            // again.
            if (savedInstanceState.getLong(TaskTime) != 0L) {
                time = Date(savedInstanceState.getLong(TaskTime)).asLocalDateTime
                setVisibilityToSelectRepeatInterval(View.VISIBLE)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves only what restoreState reads back; the list, color and repeat interval are not
        // saved here.
        outState.putString(
                TaskDescription,
                findViewById<EditText>(R.id.task_description).text.toString()
        )

        if (date != null) {
            outState.putLong(TaskDate, Date(date!!).epochMillis)
        }

        if (time != null) {
            outState.putLong(TaskTime, Date(time!!).epochMillis)
        }

        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        (application as App).syncServerData()
    }

    /**
     * Bundle keys shared by onSaveInstanceState and restoreState.
     */
    companion object {
        private const val TaskDescription = "TaskDescription"
        private const val TaskDate = "TaskDate"
        private const val TaskTime = "TaskTime"
    }
}
