/*
 * Formats an event's time span as display text and tests whether a timed event overlaps a
 * timestamp range. Both formatters compare the day codes of start and end to choose between a
 * multi-day date-time form and a same-day form.
 */
package com.peldeno.calendar.ext

import android.content.Context
import android.util.Range
import com.peldeno.calendar.R
import com.peldeno.calendar.model.Event
import com.peldeno.common.utils.Formatter

fun Event.timeRangStr(context: Context): String {
    // Different day codes win over isAllDay, so an all-day event spanning two days still shows
    // both date-times joined by a dash.
    return if (Formatter.getDayCodeFromTS(this.startTS) != Formatter.getDayCodeFromTS(this.endTS)) {
        "${Formatter.getDateTimeFromTS(this.startTS).toString("yyyy-MM-dd HH:mm")}-${Formatter.getDateTimeFromTS(this.endTS).toString("yyyy-MM-dd HH:mm")}"
    } else {
        if (this.isAllDay) {
            context.resources.getString(R.string.all_day)
        } else {
            "${Formatter.getTimeFromTS(this.startTS)}~${Formatter.getTimeFromTS(this.endTS)}"
        }
    }
}

fun Event.timeRangStrLong(context: Context): String {
    return if (Formatter.getDayCodeFromTS(this.startTS) != Formatter.getDayCodeFromTS(this.endTS)) {
        "${Formatter.getDateTimeFromTS(this.startTS).toString("yyyy-MM-dd HH:mm")}-${Formatter.getDateTimeFromTS(this.endTS).toString("yyyy-MM-dd HH:mm")}"
    } else {
        // week_days is indexed by dayOfWeek - 1, so it needs one entry per day, ordered from the
        // day numbered 1.
        var result = "${Formatter.getDateTimeFromTS(this.startTS).toString("yyyy-MM-dd")} ${context.resources.getStringArray(R.array.week_days)[Formatter.getDateTimeFromTS(this.startTS).dayOfWeek - 1]}"
        if (this.isAllDay) {
            result += " ${context.resources.getString(R.string.all_day)}"
        } else {
            result += " ${Formatter.getTimeFromTS(this.startTS)}~${Formatter.getTimeFromTS(this.endTS)}"
        }
        result
    }
}

fun Event.touch(tsRange: Range<Long>): Boolean {
    // All-day events never count as touching any range.
    if (this.isAllDay) {
        return false
    }
    val eventRange = Range(startTS, endTS)
    return tsRange.touchLong(eventRange)
}
