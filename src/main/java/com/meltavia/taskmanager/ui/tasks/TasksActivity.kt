/*
 * The app's main task screen. It shows the tasks from TasksViewModel in a RecyclerView through
 * TasksAdapter, and lets the user switch list from a spinner in the action bar, search, finish a
 * task with undo, and add or edit tasks through AddTaskActivity. Data flows from the view model's
 * LiveData, observed with observeForever, into the two adapters, and user actions go back through
 * view model calls. The spinner and its adapter exist only once onCreateOptionsMenu has run, so
 * their observers are registered there and removed in onDestroy. Local data is synced on create
 * and server data on pause.
 */
package com.meltavia.taskmanager.ui.tasks

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.EditText

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.solnedex.apprating.AppRatingDialog
import com.solnedex.apprating.listener.RatingDialogListener
import com.judemanutd.autostarter.AutoStartPermissionHelper
import com.obvavo.ksnack_lib.Animations.Slide
import com.obvavo.ksnack_lib.KSnack.KSnack
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.GridHolder
import com.meltavia.taskmanager.App
import com.meltavia.taskmanager.R
import com.meltavia.taskmanager.data.model.Task
import com.meltavia.taskmanager.data.model.TaskList
import com.meltavia.taskmanager.domain.TaskListManager
import com.meltavia.taskmanager.ui.SelectIconAdapter
import com.meltavia.taskmanager.ui.TaskListsAdapter
import com.meltavia.taskmanager.ui.addTask.AddTaskActivity
import com.meltavia.taskmanager.ui.settings.SettingsActivity
import com.meltavia.taskmanager.ui.taskLists.TaskListsActivity
import com.meltavia.taskmanager.ui.tasks.tasksAdapter.BaseTaskItem
import com.meltavia.taskmanager.ui.tasks.tasksAdapter.TasksAdapter
import com.meltavia.taskmanager.util.AppConstants
import com.meltavia.taskmanager.util.DialogUtil
import com.meltavia.taskmanager.util.ScreenUtil
import com.meltavia.taskmanager.util.TaskStatus

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_tasks.*

import java.util.Timer
import kotlin.concurrent.schedule

/**
 * Serves as the adapter's TaskActions callback target (finish, empty state, edit), as the
 * SearchView query listener and as the rating dialog listener.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class TasksActivity : Hilt_TasksActivity(), TaskActions, SearchView.OnQueryTextListener,
    RatingDialogListener {

    /**
     * Injected by Hilt before onCreate's body runs, so it is ready when TasksAdapter is built.
     */
    @Inject lateinit var taskListManager: TaskListManager
    lateinit var kSnack: KSnack

    /**
     * Holds the pending auto-dismiss of the undo bar, so that a later finish or an undo can cancel
     * it.
     */
    private var timer: Timer? = null

    private lateinit var tasksViewModel: TasksViewModel

    /**
     * Keeps a quick double tap on the FAB from opening AddTaskActivity twice; onResume clears it.
     */
    private var isAddTaskActivityLaunched = false

    /**
     * Mirrors the view model's listId; stays -1 until listIdObserver first fires, and selectList
     * matches nothing while it is -1.
     */
    private var listId = -1L

    private lateinit var spinner: AppCompatSpinner

    private lateinit var tasksAdapter: TasksAdapter

    private lateinit var taskListsAdapter: TaskListsAdapter

    /**
     * Each emission replaces the adapter's whole data with a fresh mutable copy.
     */
    private val tasksObserver = Observer<List<BaseTaskItem>> {
        tasksAdapter.tasks = it.toMutableList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as App).syncLocalData()
        tasksAdapter = TasksAdapter(this, this, taskListManager)
        // Reading value resolves the lazy viewModels delegate at once, so the view model exists
        // before the observers are registered.
        tasksViewModel = viewModels<TasksViewModel>().value
        setContentView(R.layout.activity_tasks)
        title = ""
        tasks.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        tasks.adapter = tasksAdapter
        kSnack = KSnack(this)
        // Not bound to the lifecycle, so onDestroy must remove it.
        tasksViewModel.tasks.observeForever(tasksObserver)

        fab.setOnClickListener {
            if (!isAddTaskActivityLaunched) {
                val intent = Intent(this, AddTaskActivity::class.java)
                // Requires the view model's listId to hold a value; the !! throws if it is still
                // null.
                intent.putExtra(AppConstants.TASKS_LIST, tasksViewModel.listId.value!!)
                addTaskResultLauncher.launch(intent)
                overridePendingTransition(R.anim.bottom_up, R.anim.nothing)
            }
            // Set even when the launch was skipped; it stays true until the screen resumes.
            isAddTaskActivityLaunched = true
        }
        buildRatingDialog().monitor()
        buildRatingDialog().showRateDialogIfMeetsConditions()
    }

    /**
     * Builds a new dialog on each call from the same settings; the five note descriptions give one
     * text per star.
     */
    private fun buildRatingDialog(): AppRatingDialog {
        return AppRatingDialog.Builder()
            .setPositiveButtonText(getString(R.string.rateus_positiv))
            .setNegativeButtonText(getString(R.string.rateus_cancel))
            .setNeutralButtonText(getString(R.string.rateus_later))
            .setNoteDescriptions(
                listOf(
                    getString(R.string.rateus_1),
                    getString(R.string.rateus_2),
                    getString(R.string.rateus_3),
                    getString(R.string.rateus_4),
                    getString(R.string.rateus_5)
                )
            )
            .setDefaultRating(4)
            .setThreshold(0)
            .setAfterInstallDay(2)
            .setNumberOfLaunches(3)
            .setRemindInterval(2)
            .setTitle(getString(R.string.rateus_title))
            .setDescription(getString(R.string.rateus_description))
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .create(this)
    }

    override fun onResume() {
        super.onResume()
        // The screen is visible again, so the FAB may launch AddTaskActivity once more.
        isAddTaskActivityLaunched = false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.tasks_menu, menu)
        initSearchMenu(menu)
        initSelectTaskListMenu(menu)
        return true
    }

    /**
     * Expanding search hides every other menu item and switches the adapter to filtering.
     * Collapsing shows them again and reloads the unfiltered list from the view model.
     */
    private fun initSearchMenu(menu: Menu) {
        val searchMenuItem = menu.findItem(R.id.action_search)
        val searchView = searchMenuItem.actionView as SearchView
        searchView.setOnQueryTextListener(this)

        searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                setItemsVisibility(menu, searchMenuItem, false)
                invalidateOptionsMenu()
                tasksAdapter.isFiltering = true
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                setItemsVisibility(menu, searchMenuItem, true)
                invalidateOptionsMenu()
                tasksAdapter.isFiltering = false
                // Needs tasks to have emitted at least once; otherwise the !! throws.
                tasksAdapter.tasks = tasksViewModel.tasks.value!!.toMutableList()
                return true
            }
        })
    }

    /**
     * The spinner's positions follow the branches below. With five entries, 0 is All, 1 and 2 are
     * real lists, 3 (size - 2) is Finished and 4 (size - 1) opens the new-list dialog.
     */
    private fun initSelectTaskListMenu(menu: Menu) {
        val spinnerItem: MenuItem = menu.findItem(R.id.spinner)
        spinner = spinnerItem.actionView as AppCompatSpinner
        taskListsAdapter =
            TaskListsAdapter(this, R.layout.spinner_item, R.id.string, 70, ScreenUtil.getScreenWidth(this))
        spinner.adapter = taskListsAdapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (position == 0) {
                    tasksViewModel.taskType = TasksViewModel.TasksType.All
                } else if (position == taskListsAdapter.lists.size - 2) {
                    tasksViewModel.taskType = TasksViewModel.TasksType.Finished
                } else if (position == taskListsAdapter.lists.size - 1) {
                    showAddNewListDialog()
                    // Moves the spinner back to the current list, so the add entry does not stay
                    // selected.
                    selectList()
                } else {
                    tasksViewModel.listId.value = taskListsAdapter.lists[position].id
                    tasksViewModel.taskType = TasksViewModel.TasksType.List
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // A rebuilt menu registers the same two observers again, which hands the new spinner the
        // current values; onDestroy removes them.
        tasksViewModel.taskLists.removeObserver(taskListsObserver)
        tasksViewModel.taskLists.observeForever(taskListsObserver)
        tasksViewModel.listId.removeObserver(listIdObserver)
        tasksViewModel.listId.observeForever(listIdObserver)
    }

    private val taskListsObserver = Observer<List<TaskList>> {
        // Replacing the lists can shift the positions, so the selection is synced again
        // afterwards.
        taskListsAdapter.lists = it
        // When the shown list is gone, the screen goes back to All lists, as Back does.
        if (it.isNotEmpty() && it.none { list -> list.id == tasksViewModel.listId.value }) spinner.setSelection(0)
        selectList()
    }

    private val listIdObserver = Observer<Long> {
        listId = it
        selectList()
    }

    /**
     * Scans every entry and selects each one whose id matches listId, so the last match wins; with
     * no match the spinner keeps its position.
     */
    private fun selectList() {
        for ((index, taskList) in taskListsAdapter.lists.withIndex()) {
            if (taskList.id == listId) {
                spinner.setSelection(index)
            }
        }
    }

    /**
     * The dialog stays open while the field is empty; a non-empty name moves on to the icon
     * picker.
     */
    private fun showAddNewListDialog() {
        val listDialog = DialogUtil.showInputTextDialog(this)
        // view id of the dialog's input field
        val inputText = listDialog.findViewById<EditText>(DialogUtil.inputEditTextID)

        listDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            if (inputText.text.isNotEmpty()) {
                showSelectIconDialog(inputText.text.toString())
                listDialog.cancel()
            }
        }
    }

    /**
     * Shows the icons in a 7-column grid. A clicked cell's tag holds a resource id, whose entry
     * name becomes the stored icon name for the new list.
     */
    private fun showSelectIconDialog(name: String) {
        val listDialog = DialogPlus.newDialog(this)
        val adapter = SelectIconAdapter(this)
        listDialog.setAdapter(adapter)
            .setContentHolder(GridHolder(7))
            .setCancelable(true)
            .setGravity(Gravity.CENTER)
            .setExpanded(false)
            .setHeader(R.layout.header)
            .setMargin(50, 20, 50, 40)
            .setOnItemClickListener { dialog, item, view, position ->
                val iconName = resources.getResourceEntryName(view.tag as Int)
                tasksViewModel.createNewTaskList(name, iconName)
                // Posted to the UI thread, so the dismiss runs after the click handling returns.
                runOnUiThread { dialog.dismiss() }
            }
            .create().show()
    }

    /**
     * Changes every item in the menu except the exception, which is the search item here.
     */
    private fun setItemsVisibility(
        menu: Menu,
        exception: MenuItem,
        visible: Boolean
    ) {
        val size = menu.size()
        var i = 0
        while (i < size) {
            val item: MenuItem = menu.getItem(i)
            if (item != exception) item.isVisible = visible
            ++i
        }
    }

    /**
     * Both destinations open with the same bottom-up animation used for AddTaskActivity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
                overridePendingTransition(R.anim.bottom_up, R.anim.nothing)
                true
            }
            R.id.action_task_lists -> {
                startActivity(Intent(this, TaskListsActivity::class.java))
                overridePendingTransition(R.anim.bottom_up, R.anim.nothing)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The view model outlives the activity, so forever observers left in place would keep this
        // destroyed activity referenced.
        tasksViewModel.tasks.removeObserver(tasksObserver)
        tasksViewModel.taskLists.removeObserver(taskListsObserver)
        tasksViewModel.listId.removeObserver(listIdObserver)
    }

    /**
     * Undo is offered only when the task was not already finished. finishTask's result goes back
     * to the adapter.
     */
    override fun onFinish(task: Task): Boolean {
        if (task.status != TaskStatus.Finished) showUndoFinishTask(task)
        return tasksViewModel.finishTask(task)
    }

    /**
     * Chooses the empty-state text. Search shows the query, a named list shows its name, Finished
     * has its own text, and everything else says there are no tasks. For example, filtering for
     * "milk" with no hits shows not_found_search with "milk".
     */
    override fun noTasks(existTasks: Boolean) {
        if (!existTasks) {
            if (tasksAdapter.isFiltering) {
                info.text = getString(R.string.not_found_search, searchQuery)
            } else {
                if (tasksViewModel.taskType == TasksViewModel.TasksType.List) {
                    if (tasksViewModel.selectedListName == null) {
                        info.text = getString(R.string.no_tasks)
                    } else {
                        info.text =
                            getString(R.string.list_empty, tasksViewModel.selectedListName)
                    }
                } else if (tasksViewModel.taskType == TasksViewModel.TasksType.Finished) {
                    info.text = getString(R.string.no_tasks_finished)
                } else {
                    info.text = getString(R.string.no_tasks)
                }
            }
            info.visibility = View.VISIBLE
        } else info.visibility = View.GONE
    }

    /**
     * The existing task goes to AddTaskActivity, and its result comes back through the same
     * launcher as a new task.
     */
    override fun editTask(task: Task) {
        val intent = Intent(this, AddTaskActivity::class.java)
        intent.putExtra(AppConstants.EXIST_TASK, task)
        addTaskResultLauncher.launch(intent)
        overridePendingTransition(R.anim.bottom_up, R.anim.nothing)
    }

    /**
     * onFinish calls this before finishTask, so the copy keeps the task as it was before
     * finishing. Undo re-adds that copy as a task that is not new.
     */
    private fun showUndoFinishTask(task: Task) {
        // Stops an earlier bar's timer, so it cannot dismiss this new bar early.
        timer?.cancel()
        val copyTask = task.copy()
        val animation = Slide.Up.getAnimation(kSnack.snackView)
        kSnack.setAction(getString(R.string.undo)) {
            tasksViewModel.addTask(copyTask, false)
            timer?.cancel()
            runOnUiThread { kSnack.dismiss() }
        }
            .setMessage(getString(R.string.finished_task))
            .setTextColor(R.color.white)
            .setBackColor(R.color.light_blue2)
            .setButtonTextColor(R.color.white)
            .setAnimation(animation, Slide.Down.getAnimation(kSnack.snackView))
            .show()


        // Auto-dismiss after 3000 ms. TimerTask runs on the timer's background thread, so the
        // dismiss is posted to the UI thread; cancelling the timer then ends that thread.
        val dismissTimer = Timer()
        dismissTimer.schedule(3000) {
            dismissTimer.cancel()
            runOnUiThread { kSnack.dismiss() }
        }
        timer = dismissTimer
    }

    /**
     * Registered as a field initializer, so it exists before the activity starts, as the result
     * API requires. Both adds and edits return here with the task and an is-new flag.
     */
    private val addTaskResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Requires the result to carry the task and the flag; a missing data intent makes
                // the !! throw.
                val task = result.data?.getParcelableExtra<Task>(AppConstants.TASK_RESULT)!!
                val isNew = result.data?.getBooleanExtra(AppConstants.IS_NEW_TASK, false)!!
                tasksViewModel.addTask(task, isNew)
                // Asks for the auto-start permission only when the view model reports a first
                // start and the helper says the device offers that permission.
                if (tasksViewModel.isFirstStart() && AutoStartPermissionHelper.getInstance().isAutoStartPermissionAvailable(this)) {
                    val dialog = DialogUtil.showDialog(this, null, getString(R.string.ask_auto_start))
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                        AutoStartPermissionHelper.getInstance().getAutoStartPermission(this)
                        dialog.dismiss()
                    }
                }
            }
        }

    /**
     * Kept so that noTasks can show the last query when a search finds nothing.
     */
    private var searchQuery = ""

    override fun onQueryTextSubmit(query: String): Boolean {
        searchQuery = query
        tasksAdapter.filter(query)
        return true
    }

    /**
     * Filters on every keystroke, not only on submit.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        searchQuery = newText
        tasksAdapter.filter(newText)
        return true
    }

    /**
     * From a single list, Back first returns the spinner to All; only from All or Finished does it
     * leave the screen.
     */
    override fun onBackPressed() {
        if(tasksViewModel.taskType == TasksViewModel.TasksType.List) {
            spinner.setSelection(0)
        } else super.onBackPressed()
    }

    /**
     * Tries the market URI first; if no app handles it, the catch opens the store's web page
     * instead.
     */
    override fun onPositiveButtonClickedWithoutComment(rate: Int) {
        val appPackageName = packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    /**
     * The other rating outcomes need no action here.
     */
    override fun onNegativeButtonClicked() {
    }

    override fun onNeutralButtonClicked() {
    }

    override fun onPositiveButtonClickedWithComment(rate: Int, comment: String) {
    }

    /**
     * Pushes data to the server each time the screen leaves the foreground, paired with the local
     * sync in onCreate.
     */
    override fun onPause() {
        super.onPause()
        (application as App).syncServerData()
    }
}
