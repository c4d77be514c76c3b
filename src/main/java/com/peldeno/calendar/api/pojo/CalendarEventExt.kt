/*
 * Converts schedule events between the server form, whose times are strings in remotePattern, and
 * the local Event, whose start and end are epoch seconds. An all-day event travels as a 00:00:00
 * start with a 23:30:00 end, and a reminder travels as an absolute warnTime that is turned back
 * into minutes before the start.
 */
package com.peldeno.calendar.api.pojo

import com.peldeno.calendar.ext.addBit
import com.peldeno.calendar.ext.toHex
import com.peldeno.calendar.helper.getEventTypeIdByColor
import com.peldeno.calendar.model.Event

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

const val remotePattern = "yyyy-MM-dd HH:mm:ss"

/**
 * 将远程日程转换成本地日程数据对象
 */
fun CalendarEvent.toLocalEvent(): Event {
    val event = Event().apply {
        title = this@toLocalEvent.title
        description = if (this@toLocalEvent.description != null)
            this@toLocalEvent.description
        else ""
        remoteColor = this@toLocalEvent.color
        remoteId = this@toLocalEvent.id
        // parseMillis gives milliseconds, so dividing by 1000 yields the seconds that startTS and
        // endTS hold.
        startTS = DateTimeFormat.forPattern(remotePattern).parseMillis(this@toLocalEvent.startTime) / 1000
        endTS = DateTimeFormat.forPattern(remotePattern).parseMillis(this@toLocalEvent.endTime) / 1000
        // For start 10:00:00 and warnTime 09:45:00 this gives 900 s / 60 = 15; a warnTime that
        // fails to parse gives -1.
        reminder1Minutes = try {
            ((startTS - DateTimeFormat.forPattern(remotePattern).parseMillis(this@toLocalEvent.warnTime) / 1000) / 60).toInt()
        } catch (e: Exception) {
            -1
        }
        updateTime = this@toLocalEvent.updateTime
        createTime = this@toLocalEvent.createTime
        // Unlike startTS, lastUpdated keeps milliseconds, matching DateTime(lastUpdated) in
        // toRemoteEvent.
        lastUpdated = DateTimeFormat.forPattern(remotePattern).parseMillis(this@toLocalEvent.day)
        eventType = getEventTypeIdByColor(this@toLocalEvent.color)
        if (this@toLocalEvent.startTime.contains("00:00:00") && this@toLocalEvent.endTime.contains("23:30:00")) {
            // bit 1 marks an all-day event
            flags = flags.addBit(1)
        }
    }
    return event
}

fun Event.toRemoteEvent(): CalendarEvent {
    val remoteEvent = CalendarEvent()
    remoteEvent.title = title
    remoteEvent.description = description
    remoteEvent.color = remoteColor ?: "#${color.toHex()}"
    remoteEvent.id = remoteId
    // enable is "0" only when a positive reminder exists, and "1" otherwise, including for -1.
    if (reminder1Minutes > 0) {
        remoteEvent.warnTime = DateTime((startTS - reminder1Minutes * 60) * 1000).toString("yyyy-MM-dd HH:mm:ss")
        remoteEvent.enable = "0"
    } else remoteEvent.enable = "1"

    remoteEvent.day = DateTime(lastUpdated).toString("yyyy-MM-dd HH:mm:ss")
    remoteEvent.updateTime = updateTime
    remoteEvent.createTime = createTime
    if (getIsAllDay()) {
        // Clamping to 00:00:00 and 23:30:00 produces exactly the strings toLocalEvent checks
        // before setting the all-day bit.
        remoteEvent.startTime = DateTime(startTS * 1000).withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).toString("yyyy-MM-dd HH:mm:ss")
        remoteEvent.endTime = DateTime(endTS * 1000).withHourOfDay(23).withMinuteOfHour(30).withSecondOfMinute(0).toString("yyyy-MM-dd HH:mm:ss")
    } else {
        remoteEvent.startTime = DateTime(startTS * 1000).toString("yyyy-MM-dd HH:mm:ss")
        remoteEvent.endTime = DateTime(endTS * 1000).toString("yyyy-MM-dd HH:mm:ss")
    }
    return remoteEvent
}
