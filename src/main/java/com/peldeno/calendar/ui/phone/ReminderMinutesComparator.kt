/*
 * Orders reminders by their minutes with compareValues, so sorting puts smaller minute values
 * first.
 */
package com.peldeno.calendar.ui.phone

import com.peldeno.calendar.model.Reminder
import kotlin.comparisons.compareValues

class ReminderMinutesComparator<T> : Comparator<Reminder> {
    override fun compare(first: Reminder, second: Reminder) = compareValues(first.minutes, second.minutes)
}
