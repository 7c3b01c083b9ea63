package com.meltavia.taskmanager.util

object DateUtil {
    /**
     * True when both instants fall on the same calendar day in the system time zone.
     */
    fun isDaysSame(first: Date, second: Date): Boolean {
        return first.asLocalDate == second.asLocalDate
    }
}
