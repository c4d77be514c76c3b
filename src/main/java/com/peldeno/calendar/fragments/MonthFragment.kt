/*
 * Draws one month as a 6×7 grid of 42 days that begins at the week start on or before the 1st.
 * Each onResume loads the events of exactly those 42 days through eventsHelper and renders them on
 * the UI thread. render rebuilds the header and all cells, wires the arrows to the
 * NavigationListener and posts a tapped day to the view model's viewScheduleFromMonthly.
 * Subclasses change only which view model receives those taps.
 */
package com.peldeno.calendar.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.peldeno.calendar.R
import com.peldeno.calendar.ext.config
import com.peldeno.calendar.ext.eventsHelper
import com.peldeno.calendar.ext.hexColor
import com.peldeno.calendar.ext.seconds
import com.peldeno.calendar.helper.DEFAULT_EVENT_TYPES
import com.peldeno.calendar.model.Event
import com.peldeno.calendar.viewmodel.SimpleCalendarViewModel
import com.peldeno.calendar.views.CCEventBg
import com.peldeno.calendar.views.NavigationListener
import com.peldeno.common.utils.Formatter
import org.joda.time.DateTime

/**
 * One month (argument day_code) as six weeks of days, each day with the titles of its first
 * events. Tapping a day opens it in the day view.
 */
open class MonthFragment : Fragment() {
    /**
     * Cap on titles per cell; any further events of that day are simply not drawn.
     */
    private val MAX_EVENTS_PER_DAY = 3

    private var listener: NavigationListener? = null
    /**
     * First day of the month at 00:00, set in onCreate; gridStart, render and the in-month
     * colouring all read it, so none of them may run before onCreate.
     */
    private lateinit var monthStart: DateTime

    private val activityViewModel: SimpleCalendarViewModel by activityViewModels()

    /**
     * Overridden by PadMonthFragment; the cell tap posts to whatever view model this returns.
     */
    protected open fun getSimpleCalendarViewModel(): SimpleCalendarViewModel = activityViewModel

    fun setListener(listener: NavigationListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments and !! throw when day_code is absent; any day of the month is
        // normalised to the 1st at midnight.
        monthStart = Formatter.getDateTimeFromCode(requireArguments().getString("day_code")!!).withDayOfMonth(1).withTimeAtStartOfDay()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_month, container, false)
    }

    override fun onResume() {
        super.onResume()
        updateCalendar()
    }

    /**
     * First day shown: the week start on or before the 1st of the month.
     */
    private fun gridStart(): DateTime {
        // Joda numbers Monday 1 to Sunday 7. Sunday-first gives dayOfWeek % 7 (Sunday 0, Wednesday
        // 3) and Monday-first gives dayOfWeek - 1 (Monday 0, Sunday 6), so a Wednesday 1st starts
        // the grid 3 or 2 days earlier.
        val offset = if (requireContext().config.isSundayFirst) monthStart.dayOfWeek % 7 else monthStart.dayOfWeek - 1
        return monthStart.minusDays(offset)
    }

    fun updateCalendar() {
        val context = context ?: return
        val start = gridStart()
        // Queries the whole 42-day grid, with the end bound one second before the midnight after
        // the last cell; the result is dropped if the activity or the view is gone when it
        // arrives.
        context.eventsHelper.getEvents(start.seconds(), start.plusDays(42).seconds() - 1) {
            activity?.runOnUiThread {
                if (view != null) {
                    render(it)
                }
            }
        }
    }

    private fun render(events: List<Event>) {
        val root = requireView()
        val config = requireContext().config
        root.findViewById<View>(R.id.month_left_arrow).setOnClickListener { listener?.goLeft() }
        root.findViewById<View>(R.id.month_right_arrow).setOnClickListener { listener?.goRight() }
        val letters = root.findViewById<LinearLayout>(R.id.month_week_letters)
        val weeks = root.findViewById<LinearLayout>(R.id.month_days_holder)
        // Both holders are cleared first, so repeated loads replace the grid instead of stacking
        // rows.
        letters.removeAllViews()
        weeks.removeAllViews()
        val start = gridStart()
        val dayNames = resources.getStringArray(R.array.week_days_short)
        for (i in 0 until 7) {
            letters.addView(TextView(context).apply {
                gravity = Gravity.CENTER
                // Indexed by dayOfWeek - 1, so the header letters rotate with the grid's first
                // weekday.
                text = dayNames[start.plusDays(i).dayOfWeek - 1]
                setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWeakText))
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        val todayCode = Formatter.getTodayCode()
        // Six rows of seven days, matching the 42 days loaded in updateCalendar.
        for (week in 0 until 6) {
            val row = LinearLayout(context)
            weeks.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            for (weekDay in 0 until 7) {
                val day = start.plusDays(week * 7 + weekDay)
                val fromTS = day.seconds()
                val toTS = day.plusDays(1).seconds()
                val cell = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
                row.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
                val isToday = Formatter.getDayCodeFromDateTime(day) == todayCode
                cell.addView(TextView(context).apply {
                    gravity = Gravity.CENTER
                    text = day.dayOfMonth.toString()
                    setTextColor(
                        when {
                            isToday -> config.primaryColor
                            day.monthOfYear == monthStart.monthOfYear -> config.getTextColor(context)
                            else -> ContextCompat.getColor(context, R.color.colorWeakText)
                        }
                    )
                    if (isToday) {
                        setTypeface(null, Typeface.BOLD)
                    }
                })
                // An event belongs to a day when it starts before the next midnight and ends at or
                // after this one, so an event ending exactly at midnight also shows on the
                // following day; the first three in the loaded order are kept.
                events.filter { it.startTS < toTS && it.endTS >= fromTS }.take(MAX_EVENTS_PER_DAY).forEach { event ->
                    cell.addView(TextView(context).apply {
                        text = event.title
                        maxLines = 1
                        textSize = 10f
                        setTextColor(config.getTextColor(context))
                        background = CCEventBg(resources.getDimension(R.dimen.weekly_view_event_radius), eventColor(event))
                    })
                }
                cell.setOnClickListener {
                    getSimpleCalendarViewModel().viewScheduleFromMonthly.postValue(day)
                }
            }
        }
    }

    /**
     * Remote colour first, then the colour of the default event type with a matching id, then the
     * primary colour.
     */
    private fun eventColor(event: Event): Int =
        event.remoteColor?.hexColor() ?: DEFAULT_EVENT_TYPES.firstOrNull { it.id == event.eventType }?.color ?: requireContext().config.primaryColor
}
