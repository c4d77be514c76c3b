/*
 * Breaks ties left by the previous comparator by comparing descriptions, or locations when
 * replaceDescription is set; compareValues puts a null before any non-null value.
 */
package com.peldeno.calendar.fragments

import com.peldeno.calendar.model.Event

class DescriptionComparator(
    private val previous: java.util.Comparator<Event>,
    private val replaceDescription: Boolean
) : java.util.Comparator<Event> {
    override fun compare(a: Event, b: Event): Int {
        var cmp = previous.compare(a, b)
        if (cmp == 0) {
            cmp = compareValues(if (replaceDescription) a.location else a.description,
                if (replaceDescription) b.location else b.description)
        }
        return cmp
    }
}
