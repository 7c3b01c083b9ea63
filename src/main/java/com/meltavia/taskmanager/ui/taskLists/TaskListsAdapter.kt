/*
 * Shows task lists in a RecyclerView, one row per TaskListItem with its name, task count and icon.
 * Rows are inflated from task_list_item and filled by the view holder's bind. Taps on the delete,
 * edit and list icons go to the listener given at construction.
 */
package com.meltavia.taskmanager.ui.taskLists

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.meltavia.taskmanager.R
import com.meltavia.taskmanager.util.ContextExtensions

class TaskListsAdapter(
    private val context: Context,
    private var taskListsListener: TaskListsListener
) : RecyclerView.Adapter<TaskListsAdapter.TaskListViewHolder>() {

    /**
     * Only assigning a new list redraws rows; adding to or removing from the current list in place
     * does not notify the adapter.
     */
    var data: MutableList<TaskListItem> = ArrayList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // Redraws every row, since no difference between the old and new lists is computed.
            notifyDataSetChanged()
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskListViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.task_list_item, parent, false)
        return TaskListViewHolder(view)
    }

    override fun onBindViewHolder(holder: TaskListViewHolder, position: Int) {
        val item = data[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return data.size
    }


    inner class TaskListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Listeners are set again on every bind, so a recycled row reports its current item rather
         * than the one it showed before.
         */
        fun bind(item: TaskListItem) {
            val listName = itemView.findViewById<TextView>(R.id.list_name)
            listName.text = item.taskList.name
            val numTasks = itemView.findViewById<TextView>(R.id.count_tasks)
            numTasks.text = item.countTasks.toString()
            // Looks up the drawable by the resource name stored in iconId; getIdentifier returns 0
            // when no drawable of that name exists.
            val iconId = context.resources.getIdentifier(item.taskList.iconId, "drawable", context.packageName)
            itemView.findViewById<ImageView>(R.id.list_icon).setImageDrawable(ContextExtensions.getDrawable(context, iconId))
            itemView.findViewById<ImageView>(R.id.delete_icon).setOnClickListener {
                taskListsListener.onDelete(item)
            }
            itemView.findViewById<ImageView>(R.id.edit_icon).setOnClickListener {
                taskListsListener.onEditName(item)
            }
            itemView.findViewById<ImageView>(R.id.list_icon).setOnClickListener {
                taskListsListener.onEditIcon(item)
            }
        }

    }

    interface TaskListsListener {
        fun onDelete(taskList: TaskListItem)
        fun onEditName(taskList: TaskListItem)
        fun onEditIcon(taskList: TaskListItem)
    }

}
