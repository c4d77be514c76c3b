/*
 * Draws one page of day columns, each 24 rows of rowHeight pixels, starting at weekTimestamp.
 * onResume loads the events of the dayCount shown days through eventsHelper, and render then
 * rebuilds every column on the UI thread: hour lines, an all-day strip, and timed events laid side
 * by side by placeEvents. Taps post a new-event time or an event to the view model, and a long
 * press starts a quick edit. While currentEditLayoutController is set, reloads and scrolling stop
 * until the view model's action LiveData sends CANCEL or APPLY.
 */
package com.peldeno.calendar.fragments

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.util.Range
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import com.peldeno.calendar.R
import com.peldeno.calendar.adapter.WeekFragmentListener
import com.peldeno.calendar.ext.config
import com.peldeno.calendar.ext.eventsHelper
import com.peldeno.calendar.ext.hexColor
import com.peldeno.calendar.ext.seconds
import com.peldeno.calendar.ext.touch
import com.peldeno.calendar.ext.weeklyViewDays
import com.peldeno.calendar.helper.Config
import com.peldeno.calendar.helper.DEFAULT_EVENT_TYPES
import com.peldeno.calendar.model.Event
import com.peldeno.calendar.viewmodel.CalendarEditAction
import com.peldeno.calendar.viewmodel.SimpleCalendarViewModel
import com.peldeno.calendar.views.CCEventBg
import com.peldeno.calendar.views.CustomCalendarView
import com.peldeno.calendar.views.EditLayoutController
import com.peldeno.calendar.views.MyScrollView
import com.peldeno.common.utils.Formatter
import org.joda.time.DateTime

/**
 * One page of the day grid: weekDays columns of 24 hours starting at weekTimestamp, the events
 * placed by time. A tap on free time asks for a new event, a tap on an event opens it, and a long
 * press starts the quick edit of its time.
 */
open class WeekFragment : Fragment() {
    /**
     * Subclasses may inflate another layout; the views used below are looked up in it by id.
     */
    open val layoutId = R.layout.fragment_week

    /**
     * Used only to ask whether this page shows its own day-letter row; null counts as no.
     */
    var listener: WeekFragmentListener? = null
    /**
     * Start of the first column, from the WEEK_START_TIMESTAMP argument; dayStart derives each
     * column's midnight from it.
     */
    var weekTimestamp = 0L
    /**
     * Pixels per hour: a column is rowHeight × 24 high and one minute is rowHeight / 60, so 120
     * gives 2 px per minute.
     */
    var rowHeight = 0f
    /**
     * Non-null exactly while a quick edit runs; updateCalendar skips loading then, so the edited
     * view is not redrawn.
     */
    var currentEditLayoutController: EditLayoutController? = null

    lateinit var res: Resources
    lateinit var config: Config
    lateinit var scrollView: MyScrollView

    /**
     * Indexed by dayOfWeek - 1 in updateDayLetterBar.
     */
    val dayLetters: List<String> by lazy { resources.getStringArray(R.array.week_day_letters).toList() }

    /**
     * Lazy, so an overriding getSimpleCalendarViewModel is used on first access.
     */
    val viewModel: SimpleCalendarViewModel by lazy { getSimpleCalendarViewModel() }

    /**
     * Created only on first access, and unused when a subclass overrides
     * getSimpleCalendarViewModel.
     */
    private val activityViewModel: SimpleCalendarViewModel by createViewModelLazy(
        SimpleCalendarViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityViewModelProviderFactoryProvider(this)
    )

    private var dayCount = 1
    /**
     * Last loaded events; also handed to the quick-edit listener.
     */
    private var events = ArrayList<Event>()
    /**
     * Keeps the initial scroll to one per fragment instance, even when setupHours runs again.
     */
    private var wasInitialScroll = false
    /**
     * Y of the last ACTION_DOWN in any column, read by that column's click listener to pick the
     * hour.
     */
    private var lastTouchY = 0f

    open fun getSimpleCalendarViewModel(): SimpleCalendarViewModel = activityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        res = requireContext().resources
        config = requireContext().config
        weekTimestamp = requireArguments().getLong(WEEK_START_TIMESTAMP)
        // Falls back to weeklyViewDays when week_day_cnt is not in the arguments.
        dayCount = requireArguments().getInt("week_day_cnt", requireContext().weeklyViewDays())
        rowHeight = defaultRowHeight()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scrollView = view.findViewById(R.id.week_events_scrollview)
        setupHours()
        viewModel.action.observe(viewLifecycleOwner) {
            // Actions that arrive with no quick edit running are ignored.
            val controller = currentEditLayoutController ?: return@observe
            when (it) {
                CalendarEditAction.CANCEL -> {
                    controller.cancelEdit()
                    endQuickEdit()
                    // onRelease already moved the event's times, so the stored ones are read
                    // again.
                    updateCalendar()
                }
                CalendarEditAction.APPLY -> {
                    // No reload here, unlike CANCEL.
                    controller.applyEdit()
                    endQuickEdit()
                }
                else -> {
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateDayLetterBar()
        updateCalendar()
    }

    /**
     * An activity implementing CustomCalendarView supplies the height; otherwise the dimension
     * resource is used.
     */
    private fun defaultRowHeight(): Float =
        (activity as? CustomCalendarView)?.weeklyViewItemDefaultHeight ?: res.getDimension(R.dimen.weekly_view_row_height)

    fun updateScrollY(y: Int) {
        scrollView.scrollY = y
    }

    /**
     * Without a view, only the count is stored, and onResume draws with it later.
     */
    fun updateVisibleDaysCount(count: Int) {
        dayCount = count
        if (view != null) {
            updateDayLetterBar()
            updateCalendar()
        }
    }

    /**
     * Picks up the row height again, for pages the user is not looking at.
     */
    fun updateNotVisibleViewScaleLevel() {
        // The hour labels are rebuilt too, because their heights come from rowHeight.
        rowHeight = defaultRowHeight()
        if (view != null) {
            setupHours()
            render()
        }
    }

    /**
     * Loads the shown days' events again; no reload while a quick edit runs.
     */
    fun updateCalendar() {
        if (currentEditLayoutController != null || context == null) {
            return
        }
        val fromTS = dayStart(0).seconds()
        // Covers dayCount whole days, with the end one second before the midnight after the last
        // column; with 3 days the range spans three midnights.
        val toTS = dayStart(dayCount).seconds() - 1
        requireContext().eventsHelper.getEvents(fromTS, toTS) {
            activity?.runOnUiThread {
                // Checked again because a quick edit may have started while the events were
                // loading.
                if (view != null && currentEditLayoutController == null) {
                    events = it
                    render()
                }
            }
        }
    }

    /**
     * Labels every column with its day when the holder shows no day bar of its own.
     */
    open fun updateDayLetterBar() {
        val holder = view?.findViewById<LinearLayout>(R.id.week_letters_holder) ?: return
        holder.removeAllViews()
        // != true also hides the row when no listener is set.
        if (listener?.showLeftTopDayLetter() != true) {
            holder.visibility = View.GONE
            return
        }
        holder.visibility = View.VISIBLE
        // Spacer as wide as the hour labels, so each letter sits above its column.
        holder.addView(View(context), LinearLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.weekly_view_hours_width), 0))
        val todayCode = Formatter.getTodayCode()
        for (i in 0 until dayCount) {
            val day = dayStart(i)
            val label = TextView(context).apply {
                gravity = Gravity.CENTER
                text = "${day.dayOfMonth} ${dayLetters[day.dayOfWeek - 1]}"
                setTextColor(if (Formatter.getDayCodeFromDateTime(day) == todayCode) config.primaryColor else config.getTextColor(context))
            }
            holder.addView(label, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    private fun dayStart(day: Int): DateTime = Formatter.getDateTimeFromTS(weekTimestamp).withTimeAtStartOfDay().plusDays(day)

    private fun setupHours() {
        val hoursHolder = requireView().findViewById<LinearLayout>(R.id.week_time_holder)
        hoursHolder.removeAllViews()
        for (hour in 0 until 24) {
            val hourView = TextView(context).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                text = String.format("%02d:00", hour)
                setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWeakText))
            }
            hoursHolder.addView(hourView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight.toInt()))
        }
        if (!wasInitialScroll) {
            wasInitialScroll = true
            // Posted so it runs after layout, with the full grid height rowHeight × 24.
            val action = InitialScrollAction((rowHeight * 24).toInt(), this)
            scrollView.post { action() }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun render() {
        val root = view ?: return
        val columnsHolder = root.findViewById<LinearLayout>(R.id.week_events_columns_holder)
        val allDayHolder = root.findViewById<LinearLayout>(R.id.week_all_day_holder)
        // All views are cleared, so render can run again after a reload or a height change.
        columnsHolder.removeAllViews()
        allDayHolder.removeAllViews()
        allDayHolder.addView(View(context), LinearLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.weekly_view_hours_width), 0))
        val minuteHeight = rowHeight / 60
        var hasAllDay = false
        for (i in 0 until dayCount) {
            val dayStartTime = dayStart(i)
            val fromTS = dayStartTime.seconds()
            val toTS = dayStartTime.plusDays(1).seconds()
            val column = RelativeLayout(context)
            columnsHolder.addView(column, LinearLayout.LayoutParams(0, (rowHeight * 24).toInt(), 1f))
            addHourLines(column)
            // Returns false so the click still fires; it only records where the finger went down.
            column.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    lastTouchY = event.y
                }
                false
            }
            column.setOnClickListener {
                if (!viewModel.isEditing) {
                    // Touch y divided by rowHeight, truncated and clamped to 0..23: with rowHeight
                    // 100, a tap at y 950 picks hour 9, and the view model gets the start of that
                    // hour.
                    val hour = (lastTouchY / rowHeight).toInt().coerceIn(0, 23)
                    viewModel.newScheduleLiveData.postValue(dayStartTime.withHourOfDay(hour).seconds())
                }
            }

            // Same overlap rule as the month grid: the event starts before the next midnight and
            // ends at or after this one.
            val dayEvents = events.filter { it.startTS < toTS && it.endTS >= fromTS }
            val allDayColumn = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            allDayHolder.addView(allDayColumn, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            dayEvents.filter { it.isAllDay }.forEach { event ->
                hasAllDay = true
                allDayColumn.addView(TextView(context).apply {
                    text = event.title
                    maxLines = 1
                    setTextColor(config.getTextColor(context))
                    background = CCEventBg(res.getDimension(R.dimen.weekly_view_event_radius), eventColor(event))
                    setOnClickListener { openEvent(event) }
                })
            }

            // placeEvents closes a group when an event starts at or after the group's end, and it
            // gives earlier events lower slots, so the layout depends on this order.
            val timed = dayEvents.filter { !it.isAllDay }
                .sortedWith(DescriptionComparator(TitleComparator(EndTimeComparator(StartTimeComparator())), false))
            val slots = placeEvents(timed, fromTS, toTS)
            // Deferred until layout because addEventView divides column.width, which is 0 before
            // the column is measured.
            column.post {
                slots.forEach { slot ->
                    addEventView(column, slot, minuteHeight, dayStartTime)
                }
            }
        }
        allDayHolder.visibility = if (hasAllDay) View.VISIBLE else View.GONE
    }

    private fun addHourLines(column: RelativeLayout) {
        val lineColor = ContextCompat.getColor(requireContext(), R.color.weekly_view_divider)
        for (hour in 0 until 24) {
            val line = View(context).apply { setBackgroundColor(lineColor) }
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.one_dp))
            // One line at the top of each hour row.
            params.topMargin = (hour * rowHeight).toInt()
            column.addView(line, params)
        }
    }

    private fun addEventView(column: RelativeLayout, slot: EventSlot, minuteHeight: Float, dayStartTime: DateTime) {
        val event = slot.event
        // Integer division: a 3-slot group in a 301 px column gets 100 px per slot.
        val columnWidth = column.width / slot.slotCount
        val dayStartTS = dayStartTime.seconds()
        // Both ends are clipped to this day, in minutes after midnight: an event from 22:30 to
        // 01:00 the next day gives 1350 and 1440, so it is 90 minutes tall.
        val startMinutes = ((maxOf(event.startTS, dayStartTS) - dayStartTS) / 60).toInt()
        val endMinutes = ((minOf(event.endTS, dayStartTS + 24 * 60 * 60) - dayStartTS) / 60).toInt()
        val eventView = layoutInflater.inflate(R.layout.week_event_marker, column, false)
        eventView.background = CCEventBg(res.getDimension(R.dimen.weekly_view_event_radius), eventColor(event))
        eventView.findViewById<TextView>(R.id.tv_name).text = event.title
        eventView.findViewById<TextView>(R.id.tv_time).apply {
            text = "${Formatter.getTimeFromTS(event.startTS)}~${Formatter.getTimeFromTS(event.endTS)}"
            // The time text is shown only when the page has three or fewer days.
            visibility = if (dayCount <= 3) View.VISIBLE else View.GONE
        }
        // At least one_dp tall, so a zero-length event stays visible.
        val params = RelativeLayout.LayoutParams(columnWidth, maxOf(((endMinutes - startMinutes) * minuteHeight).toInt(), res.getDimensionPixelSize(R.dimen.one_dp)))
        params.leftMargin = slot.slot * columnWidth
        params.topMargin = (startMinutes * minuteHeight).toInt()
        column.addView(eventView, params)
        eventView.setOnClickListener {
            if (!viewModel.isEditing) {
                openEvent(event)
            }
        }
        // Returns true, so the long press is consumed and no click follows.
        eventView.setOnLongClickListener {
            if (!viewModel.isEditing) {
                startQuickEdit(eventView, event, minuteHeight, dayStartTime)
            }
            true
        }
    }

    /**
     * Locks scrolling and hands the view to a new EditLayoutController, whose listener gets the
     * loaded events and this event. It then tells the view model. The edit lasts until the action
     * observer in onViewCreated calls endQuickEdit.
     */
    private fun startQuickEdit(eventView: View, event: Event, minuteHeight: Float, dayStartTime: DateTime) {
        scrollView.isScrollable = false
        currentEditLayoutController = EditLayoutController(requireContext()).edit(
            eventView,
            eventColor(event),
            EditLayoutChangeListener(this, minuteHeight, dayCount, dayStartTime, events, event)
        )
        viewModel.quickEditCalendar(event)
    }

    private fun endQuickEdit() {
        currentEditLayoutController = null
        scrollView.isScrollable = true
    }

    private fun openEvent(event: Event) {
        viewModel.viewScheduleLiveData.postValue(event)
    }

    /**
     * Remote colour, then the matching default event type's colour, then the primary colour.
     */
    private fun eventColor(event: Event): Int =
        event.remoteColor?.hexColor() ?: DEFAULT_EVENT_TYPES.firstOrNull { it.id == event.eventType }?.color ?: config.primaryColor

    /**
     * Where one event sits in its day column: slot of slotCount side-by-side places.
     */
    class EventSlot(val event: Event, val slot: Int, val slotCount: Int)

    companion object {
        const val WEEK_START_TIMESTAMP = "week_start_timestamp"

        /**
         * Places the timed events of one day (fromTS..toTS) side by side where their times
         * overlap. Each event takes the first slot whose events it does not touch; the events of
         * one overlapping group share that group's slot count.
         */
        fun placeEvents(events: List<Event>, fromTS: Long, toTS: Long): List<EventSlot> {
            val result = ArrayList<EventSlot>()
            var group = ArrayList<Pair<Event, Int>>()
            var slots = ArrayList<ArrayList<Event>>()
            // Latest clipped end among the current group's events.
            var groupEnd = Long.MIN_VALUE
            // Every event of the closed group gets the group's slot count, and then group and
            // slots start empty.
            val closeGroup = {
                group.forEach { result.add(EventSlot(it.first, it.second, slots.size)) }
                group = ArrayList()
                slots = ArrayList()
            }
            for (event in events) {
                val start = maxOf(event.startTS, fromTS)
                // Clipped to the day and never before start, so the range is never reversed.
                val end = maxOf(minOf(event.endTS, toTS), start)
                // A group ends when an event starts at or after its latest end. With A 9–10, B
                // 9:30–11 and C 11–12 in that order, B overlaps A and takes slot 1. C starts at 11
                // and opens a new group, so A and B get count 2 and C gets slot 0 with count 1.
                if (group.isNotEmpty() && start >= groupEnd) {
                    closeGroup()
                }
                val range = Range(start, end)
                // First slot none of whose events touch this range; -1 means a new slot is added.
                var slot = slots.indexOfFirst { taken -> taken.none { it.touch(range) } }
                if (slot == -1) {
                    slots.add(ArrayList())
                    slot = slots.size - 1
                }
                slots[slot].add(event)
                group.add(Pair(event, slot))
                // The first event of a fresh group resets groupEnd instead of comparing with the
                // old group's value.
                groupEnd = if (group.size == 1) end else maxOf(groupEnd, end)
            }
            // Flushes the last group; with no events, nothing is added.
            closeGroup()
            return result
        }
    }
}
