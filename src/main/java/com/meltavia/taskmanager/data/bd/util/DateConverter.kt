/*
 * Stores a Date in a Room column as its epochMillis Long and rebuilds a Date from that Long.
 */
package com.meltavia.taskmanager.data.bd.util

import androidx.room.TypeConverter
import com.meltavia.taskmanager.util.Date

class DateConverter {
    @TypeConverter
    fun fromDate(date: Date):Long{
        return date.epochMillis
    }
    @TypeConverter
    fun toDate(time: Long): Date{
        return Date(time)
    }
}
