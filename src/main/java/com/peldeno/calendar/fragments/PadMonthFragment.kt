package com.peldeno.calendar.fragments

import com.peldeno.calendar.viewmodel.ScheduleViewModelFactory
import com.peldeno.calendar.viewmodel.SimpleCalendarViewModel

/**
 * The tablet month page, on the view model of PadHomeScheduleFragment.
 */
class PadMonthFragment : MonthFragment() {
    override fun getSimpleCalendarViewModel(): SimpleCalendarViewModel = ScheduleViewModelFactory.calendarViewModel!!
}
