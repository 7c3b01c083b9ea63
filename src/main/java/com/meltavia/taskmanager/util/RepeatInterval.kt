/*
 * Repeat options with numeric ids for storage and localized labels.
 */
package com.meltavia.taskmanager.util

import android.content.Context

import com.meltavia.taskmanager.R

enum class RepeatInterval(val id: Int, private val stringId: Int) {
    Once(0, R.string.repeat_interval_once),
    EveryDay(1, R.string.repeat_interval_every_day),
    WorkingDays(2, R.string.working_days_interval),
    Weekends(3, R.string.weekends_interval);

    fun toString(context: Context): String {
        return context.getString(stringId)
    }

    companion object {
        /**
         * Scans all four values in turn; an unknown id throws a plain Exception instead of
         * returning null.
         */
        fun getById(id: Int): RepeatInterval {
            for (item in values()) {
                if (item.id == id) return item
            }
            throw Exception("Cant find RepeatInterval with id - $id")
        }
    }
}
