/*
 * Time buckets for tasks with localized labels; TasksFilter matches the search text against the
 * label getString returns.
 */
package com.meltavia.taskmanager.util

import android.content.Context

import com.meltavia.taskmanager.R

enum class TaskTimeStatus(private val stringId: Int) {
    Overdue(R.string.overdue),
    Today(R.string.today),
    Tomorrow(R.string.tomorrow),
    ThisMonth(R.string.thismonth),
    Later(R.string.later);

    fun getString(context: Context): String {
        return context.getString(stringId)
    }
}
