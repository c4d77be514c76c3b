/*
 * Pages PREFILLED_PAGES pages of dayCnt days each, centred on currentPageTS, the start of the page
 * in view. setupFragment computes the page timestamps once and captures them in the page listener.
 * That listener moves currentPageTS, posts the go-to-today flag only when it changes and refreshes
 * the title. Jumping to today or to a picked date rebuilds the adapter around the new start
 * instead of scrolling. onCreate must read the arguments before onCreateView calls setupFragment.
 */
package com.peldeno.calendar.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import com.peldeno.calendar.R
import com.peldeno.calendar.adapter.MyWeekPagerAdapter
import com.peldeno.calendar.adapter.WeekFragmentListener
import com.peldeno.calendar.ext.seconds
import com.peldeno.calendar.ext.setupDialogStuff
import com.peldeno.calendar.viewmodel.SimpleCalendarViewModel
import com.peldeno.calendar.views.MyViewPager
import com.peldeno.common.utils.Formatter
import org.joda.time.DateTime

/**
 * The day (one column) and three-day views: pages of week_day_cnt days starting at
 * week_start_date_time, each page labelling its own days.
 */
open class DayFragmentsHolder : MyFragmentHolder(), WeekFragmentListener {
    /**
     * 75 pages either side of the centre; with dayCnt 3 that reaches 225 days each way.
     */
    private val PREFILLED_PAGES = 151

    private var dayCnt = 1
    private var currentPageTS = 0L
    private var isGoToTodayVisible = false
    private var viewPager: MyViewPager? = null

    private val activityViewModel: SimpleCalendarViewModel by activityViewModels()

    /**
     * Resolved on first use through the overridable hook, so subclasses can supply their own view
     * model.
     */
    protected val viewModel: SimpleCalendarViewModel by lazy { getSimpleCalendarViewModel() }

    protected open fun getSimpleCalendarViewModel(): SimpleCalendarViewModel = activityViewModel

    protected open fun createPagerAdapter(pageTimestamps: List<Long>): MyWeekPagerAdapter =
        MyWeekPagerAdapter(childFragmentManager, pageTimestamps, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dayCnt = requireArguments().getInt("week_day_cnt", 1)
        // Without week_start_date_time the pages start today. The time of day is cut off on the
        // next line, so all paging works from midnight.
        val startDateTime = requireArguments().getString("week_start_date_time")?.let { DateTime.parse(it) } ?: DateTime()
        currentPageTS = startDateTime.withTimeAtStartOfDay().seconds()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val holder = inflater.inflate(R.layout.fragment_days_holder, container, false)
        viewPager = holder.findViewById<MyViewPager>(R.id.week_view_view_pager).apply {
            // The id is the last five digits of the clock in milliseconds; for example, 4567890
            // gives 67890.
            id = (System.currentTimeMillis() % 100000).toInt()
            noScroll = arguments?.getBoolean("NO_SCROLL", false) ?: false
        }
        setupFragment()
        return holder
    }

    private fun setupFragment() {
        val pageTimestamps = getPageTimestamps(currentPageTS)
        val adapter = createPagerAdapter(pageTimestamps)
        viewPager!!.adapter = adapter
        adapter.updateVisibleDaysCount(0, dayCnt, currentPageTS)
        // Removes the listener of an earlier setupFragment, whose captured list belongs to the old
        // adapter.
        viewPager!!.clearOnPageChangeListeners()
        viewPager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPageTS = pageTimestamps[position]
                val isShowTodayButton = shouldGoToTodayBeVisible()
                if (isGoToTodayVisible != isShowTodayButton) {
                    isGoToTodayVisible = isShowTodayButton
                    viewModel.isShowGotoTodayLiveData.postValue(isShowTodayButton)
                }
                updateActionBarTitle()
            }
        })
        // The middle page, 75, starts exactly at currentPageTS.
        viewPager!!.currentItem = pageTimestamps.size / 2
        updateActionBarTitle()
    }

    /**
     * PREFILLED_PAGES page starts dayCnt days apart with targetSeconds in the middle.
     */
    private fun getPageTimestamps(targetSeconds: Long): List<Long> {
        // Moves back 75 × dayCnt days, so entry 75 lands on targetSeconds.
        var pageStart = Formatter.getDateTimeFromTS(targetSeconds).minusDays(PREFILLED_PAGES / 2 * dayCnt)
        val timestamps = ArrayList<Long>(PREFILLED_PAGES)
        for (i in 0 until PREFILLED_PAGES) {
            timestamps.add(pageStart.seconds())
            // plusDays steps by calendar days, so page starts stay at local midnight across DST
            // changes.
            pageStart = pageStart.plusDays(dayCnt)
        }
        return timestamps
    }

    override fun goToToday() {
        currentPageTS = DateTime().withTimeAtStartOfDay().seconds()
        setupFragment()
    }

    override fun showGoToDateDialog() {
        val view = layoutInflater.inflate(R.layout.date_picker, null)
        val datePicker = view.findViewById<DatePicker>(R.id.date_picker)
        val dateTime = Formatter.getDateTimeFromTS(currentPageTS)
        // DatePicker months are 0-based and Joda's are 1-based, hence −1 here and +1 when reading
        // the picked date.
        datePicker.init(dateTime.year, dateTime.monthOfYear - 1, dateTime.dayOfMonth, null)
        val dialog = AlertDialog.Builder(requireContext())
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) { _, _ ->
                currentPageTS = dateTime.withDate(datePicker.year, datePicker.month + 1, datePicker.dayOfMonth).withTimeAtStartOfDay().seconds()
                setupFragment()
            }
            .create()
        activity?.setupDialogStuff(view, dialog)
    }

    override fun refreshEvents() {
        (viewPager?.adapter as? MyWeekPagerAdapter)?.updateCalendars(viewPager!!.currentItem)
    }

    override fun shouldGoToTodayBeVisible(): Boolean {
        val todayTS = DateTime().seconds()
        // The button hides only while now lies inside the page. With dayCnt 3 it shows again 3 ×
        // 86400 s after the page start.
        return todayTS < currentPageTS || todayTS >= currentPageTS + dayCnt * 86400
    }

    override fun updateActionBarTitle() {
        val startDateTime = Formatter.getDateTimeFromTS(currentPageTS)
        // dayCnt 1 gives the same day twice; dayCnt 3 spans the start and the two days after it.
        viewModel.refreshDateTitle(requireContext(), startDateTime, startDateTime.plusDays(dayCnt - 1))
    }

    override fun getNewEventDayCode(): String {
        // Today when it is on screen, otherwise the first day of the page in view.
        return if (shouldGoToTodayBeVisible()) Formatter.getDayCodeFromTS(currentPageTS) else Formatter.getTodayCode()
    }

    override fun showLeftTopDayLetter() = true

    override fun updateRowHeight(rowHeight: Int) {
        (viewPager?.adapter as? MyWeekPagerAdapter)?.updateNotVisibleScaleLevel(viewPager!!.currentItem)
    }
}
