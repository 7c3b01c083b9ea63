/*
 * Feeds a RecyclerView a mixed list of date headers and task rows, choosing each view holder from
 * the item's type. The full list lives in tasks; data is what is shown, either that same list or a
 * copy filtered by TasksFilter while isFiltering is on. Every assignment to data redraws the list
 * and reports through taskActions.noTasks whether anything is shown. Toggling a row's checkbox
 * plays a slide-out animation, after which the row leaves data if taskActions.onFinish accepts it.
 */
package com.meltavia.taskmanager.ui.tasks.tasksAdapter

import android.animation.Animator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.meltavia.taskmanager.R
import com.meltavia.taskmanager.domain.TaskListManager
import com.meltavia.taskmanager.ui.tasks.TaskActions
import com.meltavia.taskmanager.ui.tasks.tasksAdapter.filter.TasksFilter
import com.meltavia.taskmanager.util.ContextExtensions
import com.meltavia.taskmanager.util.RepeatInterval
import com.meltavia.taskmanager.util.TaskStatus

class TasksAdapter(private val context: Context, internal var taskActions: TaskActions, private val taskListManager: TaskListManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only by the data setter; changing it alone does not re-filter, so call filter or
     * reassign tasks afterwards.
     */
    var isFiltering = false

    var tasks: MutableList<BaseTaskItem> = ArrayList<BaseTaskItem>()
        set(value) {
            field = value
            // Routes through the data setter; when not filtering, data holds this same list
            // object, so removals from data also shrink tasks.
            data = value
        }

    var data: MutableList<BaseTaskItem> = ArrayList<BaseTaskItem>()
        set(value) {
            // While filtering, the assigned value is ignored and the rows are rebuilt from tasks
            // and filterText into a new list.
            field = if (isFiltering) {
                tasksFilter.filter(context, tasks, filterText).toMutableList()
            } else {
                value
            }
            notifyDataSetChanged()

            checkTasksExist()
        }

    private val tasksFilter = TasksFilter()
    private var filterText = ""

    /**
     * Stores the query and reassigns data so its setter runs again; with isFiltering false the
     * text is kept but all tasks are shown.
     */
    fun filter(text: String) {
        filterText = text
        data = tasks
    }

    /**
     * Passes false when data is empty and true when it has at least one row, headers included.
     */
    private fun checkTasksExist() {
        if (data.size == 0)
            taskActions.noTasks(false)
        else
            taskActions.noTasks(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val holder: RecyclerView.ViewHolder

        // Only TYPE_HEADER gets the header layout; any other view type falls through to the task
        // layout.
        if (viewType == BaseTaskItem.TYPE_HEADER) {
            val view = inflater.inflate(R.layout.task_head_item, parent, false)
            holder = HeaderViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.task_item, parent, false)
            holder = TaskViewHolder(view)
        }

        return holder
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The casts rely on HeaderItem always reporting TYPE_HEADER and TaskItem TYPE_TASK, so
        // each item meets the holder made for its type.
        if (data[position].type == BaseTaskItem.TYPE_HEADER) {
            val item = data[position] as HeaderItem

            (holder as HeaderViewHolder).bind(item)
        } else {
            val item = data[position] as TaskItem

            (holder as TaskViewHolder).bind(item)
        }

    }

    override fun getItemCount() = data.size

    /**
     * Nested rather than inner since it needs nothing from the adapter; it takes colors from its
     * own view's context.
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: HeaderItem) {
            if (item.isOverdue) {
                itemView.findViewById<TextView>(R.id.header).setTextColor(ContextCompat.getColor(itemView.context, R.color.red))
            } else {
                itemView.findViewById<TextView>(R.id.header).setTextColor(ContextCompat.getColor(itemView.context, R.color.light_blue))
            }

            itemView.findViewById<TextView>(R.id.header).text = item.date
        }
    }

    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Sets every view field on each call, because recycled holders keep the previous row's
         * text, colors, visibility and listeners.
         */
        fun bind(item: TaskItem) {

            // Must run first: a recycled view may still be faded and shifted from an earlier
            // delete animation.
            restoreStateAfterAnim()

            showIsOverdue(item)
            itemView.findViewById<TextView>(R.id.task_description).text = item.task.taskText
            itemView.findViewById<TextView>(R.id.task_description).setTextColor(item.task.taskColor)
            showDate(item)

            initFinishCheckBox(item)
            showRepeatImage(item)

            itemView.setOnClickListener { taskActions.editTask(item.task) }

            /*Show task list icon*/
            val id = context.resources.getIdentifier(taskListManager.getDrawableIdForList(item.task.taskList), "drawable", context.packageName)
            // Looks up a drawable by the resource name returned for the task's list and shows it
            // as the list icon.
            itemView.findViewById<ImageView>(R.id.task_list_icon).setImageDrawable(ContextExtensions.getDrawable(context, id))

            /*Show days before*/
            if (item.daysBefore != null)
                // A null daysBefore clears the text, so a recycled row does not keep an earlier
                // task's count.
                itemView.findViewById<TextView>(R.id.days_before).text = context.getString(R.string.days_before, item.daysBefore)
            else
                itemView.findViewById<TextView>(R.id.days_before).text = ""
        }

        private fun showIsOverdue(item: TaskItem) {
            if (item.isOverdue)
                itemView.findViewById<TextView>(R.id.task_date).setTextColor(ContextCompat.getColor(context, R.color.red2))
            else
                itemView.findViewById<TextView>(R.id.task_date).setTextColor(ContextCompat.getColor(context, R.color.light_blue2))
        }

        private fun showDate(item: TaskItem) {
            // Tasks with a notification show the full toString form of notificationDate; the
            // others show only toDateString.
            if (item.task.isNotificationNeed) {
                itemView.findViewById<TextView>(R.id.task_date).text = item.task.notificationDate.toString()
            } else {
                itemView.findViewById<TextView>(R.id.task_date).text = item.task.notificationDate.toDateString()
            }
        }

        private fun initFinishCheckBox(item: TaskItem) {
            itemView.findViewById<CheckBox>(R.id.finish_task).setOnCheckedChangeListener(null) // detach so setting the checked state does not trigger the listener
            itemView.findViewById<CheckBox>(R.id.finish_task).isChecked = item.task.status == TaskStatus.Finished
            // Fires on either direction of change, so unchecking a finished task also starts the
            // delete animation.
            itemView.findViewById<CheckBox>(R.id.finish_task).setOnCheckedChangeListener { _, _ -> showDeleteAnimation(item) }
        }

        private fun showRepeatImage(item: TaskItem) {
            // GONE frees the icon's space for tasks repeated Once; every other interval shows it.
            if (item.task.repeatInterval == RepeatInterval.Once)
                itemView.findViewById<ImageView>(R.id.repeat_image).visibility = View.GONE
            else
                itemView.findViewById<ImageView>(R.id.repeat_image).visibility = View.VISIBLE
        }

        /*Reset the view state left over from a previous delete animation*/
        private fun restoreStateAfterAnim() {
            // Zero duration applies alpha 1 and no offset at once; the animator keeps its listener
            // between animations, so without clearing it this reset would run the old finish
            // callback again.
            itemView.animate()
                    .setListener(null)
                    .alpha(1f)
                    .setDuration(0)
                    .translationX(0f)
        }

        /**
         * Fades the row out while sliding it right by its own width over 200 ms; the list changes
         * only when the slide ends.
         */
        private fun showDeleteAnimation(item: TaskItem) {
            itemView.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .translationX(itemView.width.toFloat())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            if (taskActions.onFinish(item.task)) {
                                // The item is removed only if onFinish returns true. While
                                // filtering, data is a separate list, so the item stays in tasks.
                                // The list is told of the removal, and the empty state follows it.
                                val position = this@TasksAdapter.data.indexOf(item)
                                // indexOf matches this exact TaskItem, since it defines no equals;
                                // -1 means data was replaced during the animation, for example by
                                // filter, and nothing is removed.
                                if (position >= 0) {
                                    this@TasksAdapter.data.removeAt(position)
                                    notifyItemRemoved(position)
                                    checkTasksExist()
                                }
                            }
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationStart(animation: Animator?) {
                        }
                    })
        }
    }
}
