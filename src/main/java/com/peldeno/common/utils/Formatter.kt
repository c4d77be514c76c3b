package com.peldeno.common.utils

import android.content.Context
import com.peldeno.common.R
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

/**
 * The calendar's date codes and times. Timestamps are in seconds; a day code is "yyyyMMdd" in the
 * device's time zone.
 */
object Formatter {
    private const val DAYCODE_PATTERN = "yyyyMMdd"
    private const val DAYCODE2_PATTERN = "yyyy-MM-dd"
    private const val DATETIME_CODE_PATTERN = "yyyyMMddHHmmss"
    const val timePattern = "HH:mm"

    /** Minutes that edited event times snap to. */
    private const val SNAP_MINUTES = 15

    fun getDateTimeFromTS(ts: Long): DateTime = DateTime(ts * 1000L, DateTimeZone.getDefault())

    fun getUTCDateTimeFromTS(ts: Long): DateTime = DateTime(ts * 1000L, DateTimeZone.UTC)

    fun getDayCodeFromTS(ts: Long): String = getDayCodeFromDateTime(getDateTimeFromTS(ts))

    fun getDateTimeCodeFromTS(ts: Long): String = getDateTimeFromTS(ts).toString(DATETIME_CODE_PATTERN)

    fun getTimeFromTS(ts: Long): String = getDateTimeFromTS(ts).toString(timePattern)

    fun getDayCodeFromDateTime(dateTime: DateTime): String = dateTime.toString(DAYCODE_PATTERN)

    /** "yyyy-MM-dd", which DateTime.parse reads back. */
    fun getDayCode2FromDateTime(dateTime: DateTime): String = dateTime.toString(DAYCODE2_PATTERN)

    /** Midnight at the start of the coded day. */
    fun getDateTimeFromCode(dayCode: String): DateTime =
        DateTimeFormat.forPattern(DAYCODE_PATTERN).withZone(DateTimeZone.getDefault()).parseDateTime(dayCode)

    fun getTodayCode(): String = getDayCodeFromDateTime(DateTime())

    /** E.g. 3 gives "3月". */
    fun getMonthName(context: Context, month: Int): String = month.toString() + context.getString(R.string.time_month2)

    /** The nearest multiple of 15 minutes, e.g. 637 gives 630 and 638 gives 645. */
    fun similar(minutes: Int): Int = (minutes + SNAP_MINUTES / 2) / SNAP_MINUTES * SNAP_MINUTES
}
