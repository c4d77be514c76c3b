/*
 * Tablet month view: the month pager with PadMonthPagerAdapter pages and the view model in
 * ScheduleViewModelFactory.calendarViewModel, where !! throws if it is null. createPagerAdapter
 * keeps each adapter it creates, and refreshEvents updates that kept adapter at the current page
 * instead of casting the pager's adapter.
 */
package com.peldeno.calendar.fragments

import androidx.viewpager.widget.PagerAdapter
import com.peldeno.calendar.adapter.PadMonthPagerAdapter
import com.peldeno.calendar.viewmodel.ScheduleViewModelFactory
import com.peldeno.calendar.viewmodel.SimpleCalendarViewModel

/**
 * The tablet month view: PadMonthFragment pages and the view model of PadHomeScheduleFragment.
 */
class PadMonthFragmentsHolder : MonthFragmentsHolder() {
    private var adapter: PadMonthPagerAdapter? = null

    override fun getSimpleCalendarViewModel(): SimpleCalendarViewModel = ScheduleViewModelFactory.calendarViewModel!!

    override fun createPagerAdapter(codes: List<String>): PagerAdapter =
        PadMonthPagerAdapter(childFragmentManager, codes, this).also { adapter = it }

    override fun refreshEvents() {
        adapter?.updateCalendars(currentPage())
    }
}
