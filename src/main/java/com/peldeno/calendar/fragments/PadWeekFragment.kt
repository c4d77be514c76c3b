/*
 * Week fragment variant with its own layout that shows a header cell for the day at weekTimestamp,
 * with the day of month, weekday letter and lunar day, highlighted when that day is today. Its
 * view model comes from ScheduleViewModelFactory, whose calendarViewModel must already be set, or
 * the !! throws.
 */
package com.peldeno.calendar.fragments

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.peldeno.calendar.R
import com.peldeno.calendar.ext.config
import com.peldeno.calendar.viewmodel.ScheduleViewModelFactory
import com.peldeno.calendar.viewmodel.SimpleCalendarViewModel
import com.peldeno.common.utils.Formatter
import com.peldeno.common.utils.LunarCalender
import com.peldeno.common.views.enlarge.EnlargeNormalTextView
import org.joda.time.DateTime

class PadWeekFragment : WeekFragment() {
    private val lunarCalender = LunarCalender()

    override val layoutId = R.layout.fragment_week_pad

    override fun getSimpleCalendarViewModel(): SimpleCalendarViewModel = ScheduleViewModelFactory.calendarViewModel!!

    override fun updateDayLetterBar() {
        // Layouts without the divider skip the header entirely.
        if (requireView().findViewById<FrameLayout>(R.id.week_view_hours_divider) == null)
            return
        // A null listener counts as not showing, so the header is hidden.
        if (listener?.showLeftTopDayLetter() != true) {
            requireView().findViewById<FrameLayout>(R.id.week_view_hours_divider).visibility = View.GONE
            return
        }
        requireView().findViewById<FrameLayout>(R.id.week_view_hours_divider).visibility = View.VISIBLE
        val textColor = requireContext().config.getTextColor(requireContext())
        val todayCode = Formatter.getDayCodeFromDateTime(DateTime())
        val dayCode = Formatter.getDayCodeFromTS(weekTimestamp)
        val curDay = Formatter.getDateTimeFromTS(weekTimestamp)
        // Joda's dayOfWeek runs from 1 for Monday to 7 for Sunday, so dayLetters is indexed 0 to 6
        // starting at Monday.
        val dayLetter = dayLetters[curDay.dayOfWeek - 1]
        val lunarDay = lunarCalender.getLunarDayString(curDay.year, curDay.monthOfYear, curDay.dayOfMonth)
        requireView().findViewById<EnlargeNormalTextView>(R.id.week_day_label).text = "${curDay.dayOfMonth} $dayLetter"
        requireView().findViewById<EnlargeNormalTextView>(R.id.week_day_label_date).text = lunarDay
        // Today is matched by day code, so any time on the same day gets the primary background
        // and white text.
        requireView().findViewById<LinearLayout>(R.id.ll_bg).setBackgroundResource(if (todayCode == dayCode) {
            R.drawable.bg_selector_primary_r8
        } else {
            R.color.transparent
        })
        requireView().findViewById<EnlargeNormalTextView>(R.id.week_day_label).setTextColor(if (todayCode == dayCode) Color.WHITE else textColor)
        requireView().findViewById<EnlargeNormalTextView>(R.id.week_day_label_date).setTextColor(if (todayCode == dayCode) Color.WHITE else textColor)
    }
}
