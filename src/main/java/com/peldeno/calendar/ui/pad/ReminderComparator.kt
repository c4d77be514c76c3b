/*
 * Orders reminders by ascending minutes, so a 5-minute reminder sorts before 30.
 */
package com.peldeno.calendar.ui.pad

import com.peldeno.calendar.model.Reminder

class ReminderComparator : Comparator<Reminder> {
    override fun compare(o1: Reminder?, o2: Reminder?): Int {
        return compareValues(o1!!.minutes, o2!!.minutes)
    }
}
