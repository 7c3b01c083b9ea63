/*
 * Shows the task lists in a vertical RecyclerView fed by the view model's LiveData, with a message
 * when there are none. A floating button adds a list in two dialogs: first the name, then an icon,
 * and the icon dialog creates the list. Adapter callbacks rename a list, change its icon or delete
 * it, and each action goes through the view model. The app syncs server data whenever the screen
 * pauses.
 */
package com.meltavia.taskmanager.ui.taskLists

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.GridHolder
import com.orhanobut.dialogplus.OnItemClickListener
import com.meltavia.taskmanager.App
import com.meltavia.taskmanager.R
import com.meltavia.taskmanager.data.model.TaskList
import com.meltavia.taskmanager.ui.SelectIconAdapter
import com.meltavia.taskmanager.util.DialogUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.activity_task_lists.*

@AndroidEntryPoint(AppCompatActivity::class)
open class TaskListsActivity : Hilt_TaskListsActivity(), TaskListsAdapter.TaskListsListener {
    // Created in onCreate. It is protected so subclasses of this open class can reach it.
    protected lateinit var taskListsAdapter: TaskListsAdapter
    // Obtained lazily and kept across configuration changes, so the LiveData observed in onCreate
    // keeps its value on rotation.
    private val taskListsViewModel : TaskListsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_lists)
        // Needs a theme with an action bar; the home arrow is handled in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        taskListsAdapter = TaskListsAdapter(this,  this)
        task_lists.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        task_lists.adapter = taskListsAdapter
        // Each update replaces the adapter data and toggles the empty-state message. The observer
        // goes when this screen is destroyed.
        taskListsViewModel.taskListItems.observe(this) { lists: List<TaskListItem> ->
            taskListsAdapter.data = lists.toMutableList()
            if (lists.size == 0) { info.visibility = View.VISIBLE } else { info.visibility = View.GONE }
        }
        fab.setOnClickListener { showAddNewListDialog() }
    }

    // Setting the positive button's listener replaces the dialog's auto-dismiss. Empty input
    // leaves the dialog open, and the edited list is saved through insertTaskList.
    private fun editListName(taskList: TaskList) {
        val alertDialog: AlertDialog = DialogUtil.showInputTextDialog(this)
        val inputText = alertDialog.findViewById<EditText>(DialogUtil.inputEditTextID)
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            if (inputText.text.length > 0) {
                taskList.name = inputText.text.toString()
                taskListsViewModel.insertTaskList(taskList)
                alertDialog.cancel()
            }
        }
    }

    // The name alone creates nothing; the list is created once an icon is picked in
    // showSelectIconDialog.
    private fun showAddNewListDialog() {
        val alertDialog: AlertDialog = DialogUtil.showInputTextDialog(this)
        val inputText = alertDialog.findViewById<EditText>(DialogUtil.inputEditTextID)
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            if (inputText.text.length > 0) {
                showSelectIconDialog(inputText.text.toString())
                alertDialog.cancel()
            }
        }
    }

    // listId is -1 on the add path; onEditIcon passes the existing list's id so the same dialog
    // updates that list.
    private fun showSelectIconDialog(name: String, listId: Long = -1) {
        val click = OnItemClickListener { dialog: DialogPlus?, item: Any?, view: View, position: Int ->
            val iconName: String = resources.getResourceEntryName(view.tag as Int)
            taskListsViewModel.createNewTaskList(name, iconName, listId)
            runOnUiThread { dialog!!.dismiss() }
        }
        DialogPlus.newDialog(this)
                .setAdapter(SelectIconAdapter(this))
                .setContentHolder(GridHolder(7))
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setExpanded(false)
                .setHeader(R.layout.header)
                .setMargin(50, 20, 50, 40)
                .setOnItemClickListener(click)
                .create()
                .show()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Treats Up like Back, so the custom exit animation in onBackPressed also runs.
        return if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(menuItem)
    }

    override fun onEditName(taskListItem: TaskListItem) {
        editListName(taskListItem.taskList)
    }

    override fun onEditIcon(taskListItem: TaskListItem) {
        showSelectIconDialog(taskListItem.taskList.name, taskListItem.taskList.id)
    }

    override fun onDelete(taskListItem: TaskListItem) {
        val alertDialog: AlertDialog = DialogUtil.showDialog(this, null, getString(R.string.check_delete_list, taskListItem.taskList.name))
        // This listener replaces the default dismiss, so cancel is called explicitly after
        // deleting.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            taskListsViewModel.deleteTaskList(taskListItem.taskList)
            // Removes the item from the adapter's own copy right away; the next LiveData update
            // replaces the whole list anyway.
            taskListsAdapter.data.remove(taskListItem)
            alertDialog.cancel()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super.onBackPressed has finished the activity, so the bottom-down exit
        // animation applies to this transition.
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down)
    }

    override fun onPause() {
        super.onPause()
        (application as App).syncServerData()
    }
}
