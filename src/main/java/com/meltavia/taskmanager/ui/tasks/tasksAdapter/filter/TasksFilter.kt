/*
 * Ranks task items against a search text by weighted string similarity. filter hands the list to
 * getFilteredTasks, which scores each TaskItem's text, notification date and time-status label
 * with compare, keeps positive scores and sorts them high to low; filter then drops the scores.
 * compare turns the edit distance from its four-argument overload into a similarity from 0 to 1.
 * The Context is used only to resolve the localized time-status label.
 */
package com.meltavia.taskmanager.ui.tasks.tasksAdapter.filter

import android.content.Context

import com.meltavia.taskmanager.ui.tasks.tasksAdapter.BaseTaskItem
import com.meltavia.taskmanager.ui.tasks.tasksAdapter.TaskItem

import kotlin.math.max
import kotlin.math.min

class TasksFilter {
    fun filter(
        context: Context,
        tasks: List<BaseTaskItem>,
        text: String
    ): List<BaseTaskItem> {
        return getFilteredTasks(context, tasks, text).map {
            it.task
        }
    }

    private fun getFilteredTasks(
        context: Context,
        tasks: List<BaseTaskItem>,
        text: String
    ): MutableList<FilteredTask> {
        val filtered = mutableListOf<FilteredTask>()

        // Items that are not TaskItem match no branch, so they never appear in the result,
        // whatever the query.
        tasks.forEach { item ->
            when (item) {
                is TaskItem -> {
                    var score = 0
                    // The task text weighs 50 and the other two fields 10 each, and each term is
                    // truncated by toInt: "milk" against "silk" has distance 1 over length 4,
                    // similarity 0.75, which adds 37.
                    score += (SCORE_FOR_TASKTEXT * compare(
                        item.task.taskText,
                        text
                    )).toInt()
                    score += (SCORE_FOR_NOTIFICATIONDATE * compare(
                        item.task.notificationDate.toString(),
                        text
                    )).toInt()
                    score += (SCORE_FOR_TASKTIMESTATUS * compare(
                        item.taskTimeStatus.getString(context),
                        text
                    )).toInt()
                    // A zero total means no field was similar enough to survive truncation, so
                    // that task drops out.
                    if (score > 0) {
                        filtered.add(
                            FilteredTask(
                                item,
                                score
                            )
                        )
                    }
                }
            }
        }
        // The sort is stable, so equal scores keep their input order.
        if (filtered.size > 1) {
            filtered.sortByDescending {
                it.score
            }
        }
        return filtered
    }

    /**
     * Similarity in [0, 1]: 1 minus edit distance over the longer length. The distance never
     * exceeds that length, so the result is never negative. An empty query is the exception: it
     * scores the field's length, so every task stays listed.
     */
    private fun compare(s1: String, s2: String): Double {
        val s1Size = s1.length
        val s2Size = s2.length

        /* An empty field matches no query; an empty query scores the field's length */
        if (s1Size == 0) return 0.0
        // For example, an empty query on an 8-character task text gives 8, weighted to 400, so
        // longer fields rank first.
        if (s2Size == 0) return s1Size.toDouble()

        return 1 - compare(
            s1,
            s1Size,
            s2,
            s2Size
        ) / max(
            s1Size,
            s2Size
        ).toDouble()
    }

    /* Edit distance between the first n characters of s1 and the first m of s2 */
    private fun compare(s1: String, n: Int, s2: String, m: Int): Double {
        // Cell i, j holds the distance between the first i characters of s1 and the first j of s2;
        // the first row and column count pure insertions or deletions.
        val table = Array(n + 1)
        { IntArray(m + 1) }
        for (i in 0..n) table[i][0] = i
        for (j in 0..m) table[0][j] = j
        for (i in 1..n) {
            val s1i = s1.codePointAt(i - 1)
            for (j in 1..m) {
                val s2j = s2.codePointAt(j - 1)
                val value = if (s1i == s2j) 0 else 1
                // Takes the cheapest of deletion, insertion and substitution or match; "ab"
                // against "b" ends at 1, for dropping the a.
                table[i][j] = min3(
                    table[i - 1][j] + 1,
                    table[i][j - 1] + 1,
                    table[i - 1][j - 1] + value
                )
            }
        }
        return table[n][m].toDouble()
    }

    private fun min3(a: Int, b: Int, c: Int): Int {
        return min(min(a, b), c)
    }

    companion object {
        private const val SCORE_FOR_NOTIFICATIONDATE = 10
        private const val SCORE_FOR_TASKTEXT = 50
        private const val SCORE_FOR_TASKTIMESTATUS = 10
    }
}
