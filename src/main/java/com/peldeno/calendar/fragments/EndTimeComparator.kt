/*
 * Orders events by the previous comparator and compares end timestamps only to break its ties.
 */
package com.peldeno.calendar.fragments

import com.peldeno.calendar.model.Event

class EndTimeComparator(private val previous: java.util.Comparator<Event>) : java.util.Comparator<Event> {
    override fun compare(a: Event, b: Event): Int {
        val cmp = previous.compare(a, b)
        return if (cmp != 0) cmp else compareValues(a.endTS, b.endTS)
    }
}
