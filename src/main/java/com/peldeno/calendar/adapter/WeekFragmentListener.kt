/*
 * Callbacks to decide whether the top-left day letter shows and to report row height.
 */
package com.peldeno.calendar.adapter

interface WeekFragmentListener {
    fun showLeftTopDayLetter(): Boolean
    fun updateRowHeight(rowHeight: Int)
}
