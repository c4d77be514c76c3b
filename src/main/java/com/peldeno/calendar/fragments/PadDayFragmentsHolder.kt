/*
 * Tablet day view: a DayFragmentsHolder with PadWeekPagerAdapter pages and the view model held in
 * ScheduleViewModelFactory.calendarViewModel, which must already be set, since !! throws on null.
 */
package com.peldeno.calendar.fragments

import com.peldeno.calendar.adapter.MyWeekPagerAdapter
import com.peldeno.calendar.adapter.PadWeekPagerAdapter
import com.peldeno.calendar.viewmodel.ScheduleViewModelFactory
import com.peldeno.calendar.viewmodel.SimpleCalendarViewModel

/**
 * The tablet day view: PadWeekFragment pages and the view model of PadHomeScheduleFragment.
 */
class PadDayFragmentsHolder : DayFragmentsHolder() {
    override fun getSimpleCalendarViewModel(): SimpleCalendarViewModel = ScheduleViewModelFactory.calendarViewModel!!

    override fun createPagerAdapter(pageTimestamps: List<Long>): MyWeekPagerAdapter =
        PadWeekPagerAdapter(childFragmentManager, pageTimestamps, this)
}
