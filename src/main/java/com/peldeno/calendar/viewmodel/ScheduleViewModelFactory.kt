/*
 * Keeps one process-wide SimpleCalendarViewModel so that fragments can share it.
 * createCalendarViewModel scopes it to the given pad home fragment and stores it.
 * calendarViewModel returns null until that call has been made.
 */
package com.peldeno.calendar.viewmodel

import androidx.lifecycle.ViewModelProvider
import com.peldeno.calendar.ui.home.PadHomeScheduleFragment

/**
 * @Description: Fragment共享viewModel工厂类
 */
object ScheduleViewModelFactory {

    var simpleCalendarViewModel: SimpleCalendarViewModel? = null

    val calendarViewModel: SimpleCalendarViewModel?
        get() = simpleCalendarViewModel

    fun createCalendarViewModel(padHomeScheduleFragment: PadHomeScheduleFragment):SimpleCalendarViewModel{
        simpleCalendarViewModel = ViewModelProvider(padHomeScheduleFragment)[SimpleCalendarViewModel::class.java]
        return simpleCalendarViewModel!!
    }
}
