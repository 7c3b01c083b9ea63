/*
 * Wraps an epoch-millisecond instant as a Parcelable value and converts it to and from java.time
 * types and localized strings. Every conversion reads the system default zone, and every formatter
 * the default locale, on each call, so output follows the device settings at that moment. The
 * arithmetic operators return new Dates, and the parcel carries only the millisecond value.
 */
package com.meltavia.taskmanager.util

import android.os.Parcel
import android.os.Parcelable

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

data class Date(val epochMillis: Long) : Parcelable {
    constructor(time: LocalDateTime) : this(
        time.atZone(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
    )

    /**
     * A LocalDate becomes the start of that day in the system zone.
     */
    constructor(time: LocalDate) : this(
        time.atStartOfDay(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
    )

    val asLocalDateTime: LocalDateTime get() = zoneDateTime.toLocalDateTime()
    val asLocalDate: LocalDate get() = zoneDateTime.toLocalDate()

    private val zoneDateTime: ZonedDateTime
        get() = Instant.ofEpochMilli(epochMillis)
            .atZone(ZoneId.systemDefault())

    override fun toString(): String {
        return DateTimeFormatter
            .ofLocalizedDateTime(FormatStyle.SHORT)
            .withLocale(Locale.getDefault())
            .format(zoneDateTime)
    }

    fun toDateString(): String {
        return toDateString(FormatStyle.SHORT)
    }

    fun toTimeString(): String {
        val timeString = DateTimeFormatter
            .ofLocalizedDateTime(
                FormatStyle.SHORT
            )
            .withLocale(Locale.getDefault())
            .format(zoneDateTime)
        // Keeps the text after the first space of the short date-time, which is taken as the time
        // part; with no space, the whole string is returned.
        return timeString.substringAfter(" ")
    }

    fun toDateString(formatStyle: FormatStyle): String {
        return DateTimeFormatter.ofLocalizedDate(formatStyle)
            .withLocale(Locale.getDefault())
            .format(zoneDateTime)
    }

    fun toLongString(): String {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd")
            .withLocale(Locale.getDefault())
            .format(zoneDateTime)
    }

    /**
     * Operands are milliseconds: Date(1_000) + 500 gives Date(1_500).
     */
    operator fun plus(timeMillis: Number) =
        Date(epochMillis + timeMillis.toLong())

    operator fun minus(timeMillis: Number) =
        Date(epochMillis - timeMillis.toLong())

    operator fun div(timeMillis: Number) =
        Date(epochMillis / timeMillis.toLong())

    operator fun times(timeMillis: Number) =
        Date(epochMillis * timeMillis.toLong())

    /**
     * Long division truncates toward zero, so 1_999 ms gives 1.
     */
    val seconds get() = epochMillis.div(1000).toInt()

    override fun describeContents() = 0

    /**
     * Only epochMillis is written, matching the single readLong in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(epochMillis)
    }

    companion object CREATOR : Parcelable.Creator<Date> {
        override fun createFromParcel(source: Parcel): Date {
            return Date(source.readLong())
        }

        override fun newArray(size: Int): Array<Date?> {
            return arrayOfNulls(size)
        }

    }
}
