/*
 * Shows a paged calendar whose pages start weeklyViewDays() days apart, with a seven-day label bar
 * above the pager. setupFragment builds 151 page timestamps centred on currentPageTS, installs a
 * fresh PadWeekPagerAdapter and page listener, and jumps to the middle page. It runs again for
 * go-to-today and for a date picked in the dialog. Page changes update currentPageTS, post
 * go-to-today visibility and the title through the shared SimpleCalendarViewModel, and rebuild the
 * label bar when the page leaves the weekStart..weekEnd range. The bar is built from
 * defaultShowPageWeekTS, and it highlights the current page's day and today.
 */
package com.peldeno.calendar.fragments

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.peldeno.calendar.R
import com.peldeno.calendar.adapter.MyWeekPagerAdapter
import com.peldeno.calendar.adapter.PadWeekPagerAdapter
import com.peldeno.calendar.adapter.WeekFragmentListener
import com.peldeno.calendar.ext.getConfig
import com.peldeno.calendar.ext.getUsableScreenSize
import com.peldeno.calendar.ext.seconds
import com.peldeno.calendar.ext.setupDialogStuff
import com.peldeno.calendar.ext.weeklyViewDays
import com.peldeno.calendar.viewmodel.ScheduleViewModelFactory
import com.peldeno.calendar.viewmodel.SimpleCalendarViewModel
import com.peldeno.calendar.views.MyViewPager
import com.peldeno.common.utils.AppCommonUtils
import com.peldeno.common.utils.Formatter
import com.peldeno.common.utils.LunarCalender
import com.peldeno.common.views.enlarge.EnlargeNormalTextView

import org.joda.time.DateTime
import org.joda.time.DateTimeConstants

class PadWeekOneDayFragmentsHolder : MyFragmentHolder(), WeekFragmentListener {
    /**
     * Odd count so the timestamp list has a middle: entry 75 (151 / 2) is the target page, with 75
     * pages on either side.
     */
    private val PREFILLED_WEEKS = 151
    private val MAX_SEEKBAR_VALUE = 14
    private var dayCnt = 7

    private var defaultStartWeeklyPage = 0
    private var viewPager: MyViewPager? = null
    private var weekHolder: ViewGroup? = null
    /**
     * Page timestamp computed once in onCreate; goToToday returns to it.
     */
    private var startWeekTS: Long = 0
    /**
     * Anchor that setupWeekLetterBar rounds back to the start of its week to choose which seven
     * days the label bar shows.
     */
    private var defaultShowPageWeekTS: Long = 0
    private var currentPageTS: Long = 0
    /**
     * weekStart and weekEnd hold the first and last labelled days of the bar; weekEnd stays 0
     * until a bar has been fully built, which updateDayLetterBar checks.
     */
    private var weekStart: Long = 0
    private var weekEnd: Long = 0
    private val lunarCalender = LunarCalender()
    private val viewModel: SimpleCalendarViewModel by lazy {
        // Resolved on first use from the factory's shared instance, which must already be set by
        // then.
        ScheduleViewModelFactory.calendarViewModel!!
    }

    private lateinit var res:Resources

    /**
     * Last value posted to isShowGotoTodayLiveData, so onPageSelected posts only when the
     * visibility actually changes.
     */
    private var isGoToTodayVisible = false

    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Span of one page in seconds, e.g. 7 shown days gives 604800.
     */
    private fun weekSeconds(): Int = 86400 * requireContext().weeklyViewDays()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dayCnt = arguments?.getInt("week_day_cnt", requireContext().weeklyViewDays())!!

        var weekDateTime: DateTime? = DateTime.parse(getThisPageDateTime())
        // All three timestamps start equal: the page shown first, the bar anchor and the
        // go-to-today target.
        defaultShowPageWeekTS = (weekDateTime ?: DateTime()).seconds().also { currentPageTS = it }.also { startWeekTS = it }
        res = requireContext().resources
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The bar depends on screen width and orientation (long names or letters, one or two
        // lines), so it is rebuilt and then the selection is repainted.
        setupWeekLetterBar()
        updateSelectDayLabel()
    }

    private fun getThisWeekDateTime(): String {
        val thisweek = DateTime().withDayOfWeek(DateTimeConstants.MONDAY)
            .withHourOfDay(12).minusDays(if (requireActivity().getConfig().isSundayFirst()) 1 else 0)
        val nextweek = DateTime().minusDays(6).withHourOfDay(12)
        // When noon six days ago is later than the computed start, that start is a week or more
        // old. This can happen when the Sunday shift lands in the previous ISO week, so one week
        // is added.
        return if (nextweek.seconds() > thisweek.seconds()) {
            thisweek.plusDays(7).toString()
        } else {
            thisweek.toString()
        }
    }

    private fun getThisPageDateTime(): String {
        // Weekly pages start at the week start, one-day pages at today, and other counts dayCnt/2
        // days after today, e.g. 3 gives tomorrow.
        return when (dayCnt) {
            1 -> Formatter.getDayCode2FromDateTime(DateTime())
            7 -> getThisWeekDateTime()
            else -> Formatter.getDayCode2FromDateTime(DateTime().plusDays(dayCnt/2))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        weekHolder = inflater.inflate(R.layout.fragment_week_holder_main, container, false) as ViewGroup
        weekHolder!!.background = ColorDrawable(requireContext().getConfig().getBackgroundColor(requireContext()))
        viewPager = weekHolder!!.findViewById(R.id.week_view_view_pager)
        // Id derived from the clock, in 0 to 99999, so holders created at different times get
        // different pager ids.
        viewPager!!.id = (System.currentTimeMillis() % 100000).toInt()
        viewPager!!.setNoScroll(arguments?.getBoolean("NO_SCROLL", false) ?: false)
        setupFragment()

        return weekHolder
    }

    private fun setupFragment() {
        val weekTSs = getWeekTimestamps(currentPageTS)
        val weeklyAdapter = PadWeekPagerAdapter(childFragmentManager, weekTSs, this)
        // Middle index, 75, where the entry equals currentPageTS.
        defaultStartWeeklyPage = weekTSs.size/2
        viewPager!!.adapter = weeklyAdapter
        // setupFragment runs again from goToToday and dateSelected; the old listener is removed so
        // only one, bound to the current weekTSs list, stays attached.
        pageChangeListener?.let { viewPager!!.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                currentPageTS = weekTSs[position]
                val isShowTodayButton = shouldGoToTodayBeVisible()
                if (isGoToTodayVisible != isShowTodayButton) {
                    isGoToTodayVisible = isShowTodayButton
                    viewModel.isShowGotoTodayLiveData.postValue(isShowTodayButton)
                }
                setupWeeklyActionbarTitle(weekTSs[position])
                updateDayLetterBar()
            }
        }
        viewPager!!.addOnPageChangeListener(pageChangeListener!!)

        // updateDaysCount runs updateDayLetterBar first, which may move defaultShowPageWeekTS to
        // currentPageTS when that falls outside weekStart..weekEnd; setupWeekLetterBar then builds
        // from that anchor. On the first call weekEnd is 0, so only setupWeekLetterBar builds the
        // bar.
        updateDaysCount(dayCnt)
        setupWeekLetterBar()
        updateActionBarTitle()
        viewPager?.currentItem = defaultStartWeeklyPage
    }

    private fun getWeekTimestamps(targetSeconds: Long): List<Long> {
        val weekTSs = ArrayList<Long>(PREFILLED_WEEKS)
        val targetDate = Formatter.getDateTimeFromTS(targetSeconds)
        val shownWeekDays = requireContext().weeklyViewDays()
        // Steps back 75 pages of shownWeekDays days each; with 7 days the first entry is 525 days
        // before the target and the last 525 days after it.
        var startPageTime = targetDate.minusDays(shownWeekDays * (PREFILLED_WEEKS / 2))

        for (i in 0 until PREFILLED_WEEKS) {
            weekTSs.add(startPageTime.seconds())
            startPageTime = startPageTime.plusDays(shownWeekDays)
        }

        return weekTSs
    }

    private fun setupWeeklyActionbarTitle(timestamp: Long) {
        val startDateTime = Formatter.getDateTimeFromTS(timestamp)
        // End is the page's last day: start plus weekSeconds minus one day, so 7 shown days give
        // start + 6 days and 1 day gives the start itself.
        val endDateTime = Formatter.getDateTimeFromTS(timestamp + weekSeconds() - 86400)
        viewModel.refreshDateTitle(requireContext(), startDateTime, endDateTime)
    }

    override fun goToToday() {
        // Only currentPageTS and the bar anchor are reset; setupFragment then recentres the
        // timestamp list on startWeekTS.
        defaultShowPageWeekTS = startWeekTS.also { currentPageTS = it }
        setupFragment()
    }

    override fun showGoToDateDialog() {
        requireActivity().setTheme(R.style.MyDialogTheme)
        val view = layoutInflater.inflate(R.layout.date_picker, null)
        val datePicker = view.findViewById<DatePicker>(R.id.date_picker)

        val cal = Formatter.getDateTimeFromTS(currentPageTS)
        // DatePicker months are 0-based and Joda's 1-based, hence the minus one, undone in
        // dateSelected.
        datePicker.init(cal.year, cal.monthOfYear - 1, cal.dayOfMonth, null)

        val dialog = AlertDialog.Builder(requireContext())
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) { dialog, which -> dateSelected(cal, datePicker) }
            .create()

        activity?.setupDialogStuff(view, dialog)
    }

    private fun dateSelected(cal: DateTime, datePicker: DatePicker) {
        val isSundayFirst = requireContext().getConfig().isSundayFirst()
        var wantedMonth = datePicker.month + 1
        val wantedYear = datePicker.year
        val wantedDay = datePicker.dayOfMonth
        // withDate keeps cal's time of day and changes only the date.
        var daySelect = cal.withDate(wantedYear, wantedMonth, wantedDay)
        if (isSundayFirst)
            // With Sunday first, a Sunday pick moves into the next ISO week, whose Monday minus
            // one day is that Sunday: Sunday 10th becomes Monday 11th, giving start 10th; Saturday
            // 16th becomes Sunday 17th, Monday 11th, start 10th.
            daySelect = daySelect.plusDays(1)

        var newWeekDateTime = daySelect.withDayOfWeek(DateTimeConstants.MONDAY).withTimeAtStartOfDay()
        newWeekDateTime = newWeekDateTime.minusDays(if (isSundayFirst) 1 else 0)
        val nextWeekDateTime = daySelect.minusDays(7).withTimeAtStartOfDay()
        newWeekDateTime = if (nextWeekDateTime.seconds() > newWeekDateTime.seconds()) {
            newWeekDateTime.plusDays(7)
        } else
            newWeekDateTime

        // Only currentPageTS changes here; setupFragment's updateDayLetterBar moves the bar anchor
        // when the new page lies outside the shown week.
        currentPageTS = newWeekDateTime.seconds()
        setupFragment()
    }

    private fun updateDaysCount(cnt: Int) {
        // The as? cast makes this a no-op unless the adapter is a MyWeekPagerAdapter; the bar
        // check runs either way.
        val adapter = viewPager?.adapter as? MyWeekPagerAdapter
        adapter?.updateVisibleDaysCount(viewPager!!.currentItem, cnt, currentPageTS)
        updateDayLetterBar()
    }

    private fun setupWeekLetterBar() {
        var weekStartDateTime = Formatter.getUTCDateTimeFromTS(defaultShowPageWeekTS)
        // Joda numbers Monday 1 through Sunday 7. Monday-first subtracts dayOfWeek - 1, so
        // Wednesday steps back 2 days to Monday. Sunday-first subtracts dayOfWeek % 7, so Wednesday
        // steps back 3 days to Sunday and Sunday stays.
        weekStartDateTime = weekStartDateTime.minusDays(if (requireContext().getConfig().isSundayFirst()) weekStartDateTime.dayOfWeek % 7 else weekStartDateTime.dayOfWeek - 1)
        // Set before the early return below, so without a context weekStart moves while weekEnd
        // and the labels keep their previous values.
        weekStart = weekStartDateTime.seconds()
        var wekenDay = weekStartDateTime
        val screenWidth = context?.getUsableScreenSize()?.x ?: return
        val dayWidth = screenWidth/requireContext().weeklyViewDays()
        // Full short names only when each of the weeklyViewDays() columns is wider than
        // weekly_view_min_day_label, otherwise single letters.
        val useLongerDayLabels = dayWidth.toFloat() > res.getDimension(R.dimen.weekly_view_min_day_label)
        weekHolder?.findViewById<LinearLayout>(R.id.week_view_hours_divider)?.removeAllViews()
        // Always seven labels, from weekStart to weekStart + 6 days, whatever weeklyViewDays() is.
        for (i in 0 until 7) {
            val dayLetters = if (useLongerDayLabels)
                res.getStringArray(R.array.week_days_short).toMutableList() as ArrayList<String>
            else
                res.getStringArray(R.array.week_day_letters).toMutableList() as ArrayList<String>

            // Day arrays are indexed Monday 0 to Sunday 6, so Joda's 1..7 minus one; a
            // Sunday-first bar reads indices 6, 0, 1 up to 5.
            val dayLetterId = wekenDay.dayOfWeek - 1
            val day = dayLetters[dayLetterId]
            val divider = requireActivity().layoutInflater.inflate(R.layout.pad_weekly_view_day_letter, weekHolder?.findViewById(R.id.week_view_hours_divider), false)
            if (AppCommonUtils.isLandScape(requireContext())) {
                divider.findViewById<EnlargeNormalTextView>(R.id.week_day_label).text = "${wekenDay.dayOfMonth} $day"
            }else {
                divider.findViewById<EnlargeNormalTextView>(R.id.week_day_label).text = "${wekenDay.dayOfMonth} \n$day"
            }

            var strLunarDay = lunarCalender.getLunarDayString(wekenDay.year, wekenDay.monthOfYear, wekenDay.dayOfMonth)
            divider.findViewById<EnlargeNormalTextView>(R.id.week_day_label_date).text = strLunarDay
            divider.findViewById<LinearLayout>(R.id.ll_bg).setBackgroundResource(R.color.transparent)
            // The tag carries the label's date to the click handler and to updateSelectDayLabel.
            divider.tag = wekenDay
            // Move the pager by the number of days between the tapped day and the current page
            divider.setOnClickListener {
                val selectDay: DateTime = it.tag as DateTime
                val selectDaySeconds = selectDay.seconds()
                var daySeconds = Math.abs(selectDaySeconds - currentPageTS)
                // Integer division truncates, e.g. 3.5 days apart counts as 3; the pager then
                // moves one item per counted day.
                var daySecond = (daySeconds/86400).toInt()
                if (selectDaySeconds > currentPageTS) {
                    viewPager!!.currentItem = viewPager!!.currentItem + daySecond
                }else if (selectDaySeconds < currentPageTS) {
                    viewPager!!.currentItem = viewPager!!.currentItem - daySecond
                }

            }
            weekHolder?.findViewById<LinearLayout>(R.id.week_view_hours_divider)?.addView(divider)
            //每循环一次，就加一天
            wekenDay = wekenDay.plusDays(1)
        }

        // After the loop wekenDay is one past the last label, so stepping back a day gives the
        // seventh label's date.
        weekEnd = wekenDay.minusDays(1).seconds()
    }

    private fun updateSelectDayLabel() {
        val selectDay = Formatter.getUTCDateTimeFromTS(currentPageTS)
        val intChildCount =
            weekHolder?.findViewById<LinearLayout>(R.id.week_view_hours_divider)?.childCount!!
        for (i in 0 until intChildCount) {
            val labelView =
                weekHolder?.findViewById<LinearLayout>(R.id.week_view_hours_divider)?.getChildAt(i)
            val tvLabelDate = labelView?.findViewById<TextView>(R.id.week_day_label_date)
            val llBackground = labelView?.findViewById<View>(R.id.ll_bg)
            val  tvLabelWeekday = labelView?.findViewById<TextView>(R.id.week_day_label)
            // Every label is reset to dark text and a clear background first, so only one
            // selection highlight remains after a page change.
            tvLabelDate?.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_dark_text_color))
            tvLabelWeekday?.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_dark_text_color))
            llBackground?.setBackgroundResource(R.color.transparent)
            if (labelView?.tag == null)
                // A label without a tag ends the whole pass, not just this label.
                return
            val viewDateTime = labelView?.tag as DateTime
            // Only day-of-month is compared; seven consecutive days never repeat a day-of-month,
            // so within the bar this picks at most one label.
            if (viewDateTime.dayOfMonth() == selectDay.dayOfMonth()) {
                tvLabelWeekday?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhiteText))
                tvLabelDate?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhiteText))
                llBackground?.setBackgroundResource(R.drawable.bg_selector_primary_r8)
            }
            else if (viewDateTime.dayOfMonth() == DateTime().dayOfMonth()
                && viewDateTime.monthOfYear() == DateTime().monthOfYear()
                && viewDateTime.year() == DateTime().year()) {
                // Today, when it is not the selected label, gets primary-coloured text over the
                // cleared background.
                tvLabelWeekday?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                tvLabelDate?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            }
        }
    }

    private fun updateDayLetterBar() {
        // weekEnd 0 means no bar has been built yet, so there is no range to test against.
        if (weekEnd == 0L) {
            return
        }
        // Paging forward past the last labelled day rebuilds the bar around the current page.
        if (currentPageTS > weekEnd) {
            defaultShowPageWeekTS = currentPageTS
            setupWeekLetterBar()
        } else if (currentPageTS < weekStart) {
            // setupWeekLetterBar moves this to the start of its week, so the bar holds the
            // current page when paging backwards past weekStart.
            defaultShowPageWeekTS = currentPageTS
            setupWeekLetterBar()
        }
        updateSelectDayLabel()
    }
    
    override fun refreshEvents() {
        val adapter = viewPager?.adapter as? PadWeekPagerAdapter
        // Only the current item's calendars are refreshed.
        adapter?.updateCalendars(viewPager!!.currentItem)
    }

    /**
     * Compares day codes, so a page starting on any day other than today shows the button, even a
     * weekly page that contains today.
     */
    override fun shouldGoToTodayBeVisible() = Formatter.getDayCodeFromTS(currentPageTS) != Formatter.getTodayCode()

    override fun updateActionBarTitle() {
        setupWeeklyActionbarTitle(currentPageTS)
    }

    override fun getNewEventDayCode(): String {
        val currentTS = System.currentTimeMillis()/1000
        // Today when now lies strictly inside the page span, otherwise the page's first day; a
        // 7-day page starting Monday noon gives today on Wednesday and the Monday code the
        // following Tuesday.
        return if (currentTS > currentPageTS && currentTS < currentPageTS + weekSeconds()) Formatter.getTodayCode() else Formatter.getDayCodeFromTS(currentPageTS)
    }

    override fun showLeftTopDayLetter() = false

    override fun updateRowHeight(rowHeight: Int) {
        val adapter = viewPager!!.adapter as? MyWeekPagerAdapter
        // Rescaling goes to the adapter for the current item, and only if it is a
        // MyWeekPagerAdapter.
        adapter?.updateNotVisibleScaleLevel(viewPager!!.currentItem)
    }
}
