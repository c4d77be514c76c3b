/*
 * Contract for calendar views that supply a week-day count and a default weekly item height.
 * Scaling is off unless a view overrides it.
 */
package com.peldeno.calendar.views

interface CustomCalendarView {
    fun weekDays(): Int
    val weeklyViewItemDefaultHeight: Float

    /**
     * 是否支持缩放
     */
    fun canScale(): Boolean {
        return false
    }

}
