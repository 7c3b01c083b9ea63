/*
 * Supplies the grid of list icons a user can pick from. Each cell shows one drawable from a fixed
 * list, in list order. It also carries that drawable's resource id in the ImageView tag, so a
 * click handler can read the choice back. getItem and getItemId return only the position.
 */
package com.meltavia.taskmanager.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.meltavia.taskmanager.R
import com.meltavia.taskmanager.util.ContextExtensions

class SelectIconAdapter (private val context: Context) : BaseAdapter()
{
    /**
     * Order here is display order: position 0 is list_defoult, and getCount follows the list's 46
     * entries.
     */
    private val drawables: List<Int> = arrayListOf(
        R.drawable.list_defoult,
        R.drawable.list_icon_47,
        R.drawable.list_icon_42,
        R.drawable.list_icon_41,
        R.drawable.list_icon_34,
        R.drawable.list_icon_39,
        R.drawable.list_icon_38,
        R.drawable.list_icon_37,
        R.drawable.list_icon_23,
        R.drawable.list_icon_18,
        R.drawable.list_icon_19,
        R.drawable.list_icon_17,
        R.drawable.list_icon_15,
        R.drawable.list_icon_13,
        R.drawable.list_icon_11,
        R.drawable.list_icon_10,
        R.drawable.list_icon_8,
        R.drawable.list_icon_6,
        R.drawable.list_icon_3,
        R.drawable.list_icon_2,
        R.drawable.list_icon_1,
        R.drawable.list_icon_7,
        R.drawable.list_icon_9,
        R.drawable.list_icon_12,
        R.drawable.list_icon_14,
        R.drawable.list_icon_16,
        R.drawable.list_icon_20,
        R.drawable.list_icon_21,
        R.drawable.list_icon_22,
        R.drawable.list_icon_24,
        R.drawable.list_icon_25,
        R.drawable.list_icon_26,
        R.drawable.list_icon_27,
        R.drawable.list_icon_28,
        R.drawable.list_icon_29,
        R.drawable.list_icon_30,
        R.drawable.list_icon_31,
        R.drawable.list_icon_32,
        R.drawable.list_icon_33,
        R.drawable.list_icon_40,
        R.drawable.list_icon_35,
        R.drawable.list_icon_43,
        R.drawable.list_icon_44,
        R.drawable.list_icon_45,
        R.drawable.list_icon_46,
        R.drawable.list_icon_4,
    )

    private val layoutInflater = LayoutInflater.from(context)


    override fun getCount(): Int
    {
        return this.drawables.size
    }

    override fun getItem(position: Int): Any
    {
        // Returns the position itself, not the drawable id; the id is read from the view tag
        // instead.
        return position
    }

    override fun getItemId(position: Int): Long
    {
        return position.toLong()
    }

    /**
     * A recycled convertView still holds its previous icon and tag, so both are set on every call.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View
    {
        val view = convertView ?: layoutInflater.inflate(R.layout.select_icon_item, parent, false)

        view.findViewById<ImageView>(R.id.icon).setImageDrawable(ContextExtensions.getDrawable(this.context, this.drawables[position]))
        // The tag is the drawable resource id as an Int, not the position, so reordering this list
        // keeps each tag matching its image.
        view.findViewById<ImageView>(R.id.icon).tag = this.drawables[position]

        return view
    }
}
