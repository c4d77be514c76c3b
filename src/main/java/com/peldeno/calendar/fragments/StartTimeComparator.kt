/*
 * Orders events by ascending start timestamp and can serve as the base of the chained comparators.
 */
package com.peldeno.calendar.fragments

import com.peldeno.calendar.model.Event

class StartTimeComparator : java.util.Comparator<Event> {
    override fun compare(a: Event, b: Event): Int {
        return compareValues(a.startTS, b.startTS)
    }
}
