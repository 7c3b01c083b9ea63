/*
 * Adapts task lists to a spinner: each row shows a list's name and icon, and the name's width is
 * capped against the screen width. Counts and items come only from lists, and assigning lists
 * refreshes the views.
 */
package com.meltavia.taskmanager.ui

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.meltavia.taskmanager.R
import com.meltavia.taskmanager.data.model.TaskList

class TaskListsAdapter (context: Context, viewId: Int, textViewId: Int, private val leftPadding: Int, private val screenWidth: Int): ArrayAdapter<String>(context, viewId, textViewId)
{
    var lists: List<TaskList> = mutableListOf()

        set(value)
        {
            field = value

            notifyDataSetChanged()
        }


    override fun getCount(): Int
    {
        return lists.size
    }


    override fun getItem(pos: Int): String
    {
        return lists[pos].name
    }


    /**
     * Inflates a fresh row on each call and ignores convertView. The icon is found by using iconId
     * as a drawable resource name in this package.
     */
    override fun getView(pos: Int, convertView: View?, parent: ViewGroup): View
    {
        val row = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)


        row.findViewById<TextView>(R.id.list_name).text = lists[pos].name

        val widthInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190F, context.resources.displayMetrics).toInt()

        // 190dp is converted to pixels for the current density: at density 2.0 it is 380px, so a
        // 1080px screen caps the name at 700px.
        row.findViewById<TextView>(R.id.list_name).maxWidth = (screenWidth - widthInPx)

        row.findViewById<ImageView>(R.id.icon).setImageDrawable(AppCompatResources.getDrawable(context, context.resources.getIdentifier(lists[pos].iconId, "drawable", context.packageName)))


        return row
    }

    override fun getDropDownView(pos: Int, convertView: View?, parent: ViewGroup): View
    {
        val row = getView(pos, convertView, parent)

        // Only entries marked isList are indented by leftPadding; other rows keep the layout's
        // padding.
        if (lists[pos].isList)
        {
            row.setPadding(leftPadding, 0, 0, 0)
        }

        return row
    }
}
