/*
 * Hosts a pager of 251 month pages with the target month in the middle, and keeps currentDayCode
 * on the shown month. Each page change posts the go-to-today visibility (only when it changes) and
 * refreshes the date title in the view model. goLeft and goRight step the pager, while goToToday
 * and the date dialog rebuild the whole adapter around a new month. Subclasses swap the view model
 * and the page adapter.
 */
package com.peldeno.calendar.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.peldeno.calendar.R
import com.peldeno.calendar.adapter.MyMonthPagerAdapter
import com.peldeno.calendar.ext.setupDialogStuff
import com.peldeno.calendar.viewmodel.SimpleCalendarViewModel
import com.peldeno.calendar.views.MyViewPager
import com.peldeno.calendar.views.NavigationListener
import com.peldeno.common.utils.Formatter
import org.joda.time.DateTime

/**
 * The month view: a pager of months around day_code.
 */
open class MonthFragmentsHolder : MyFragmentHolder(), NavigationListener {
    /**
     * 125 months on each side of the target month.
     */
    private val PREFILLED_MONTHS = 251

    private var viewPager: MyViewPager? = null
    private var currentDayCode = ""
    private var todayDayCode = ""
    private var isGoToTodayVisible = false

    private val activityViewModel: SimpleCalendarViewModel by activityViewModels()

    /**
     * Lazy, so a subclass's getSimpleCalendarViewModel is called on first use rather than during
     * construction.
     */
    protected val viewModel: SimpleCalendarViewModel by lazy { getSimpleCalendarViewModel() }

    protected open fun getSimpleCalendarViewModel(): SimpleCalendarViewModel = activityViewModel

    protected open fun createPagerAdapter(codes: List<String>): PagerAdapter =
        MyMonthPagerAdapter(childFragmentManager, codes, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to today when no day_code is passed.
        currentDayCode = arguments?.getString("day_code") ?: Formatter.getTodayCode()
        todayDayCode = Formatter.getTodayCode()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val holder = inflater.inflate(R.layout.fragment_days_holder, container, false)
        viewPager = holder.findViewById<MyViewPager>(R.id.week_view_view_pager).apply {
            id = (System.currentTimeMillis() % 100000).toInt()
        }
        setupFragment()
        return holder
    }

    /**
     * Runs on view creation and on every jump. It builds a new adapter over freshly computed codes
     * and removes the old page listener, so only the one bound to these codes remains. It then
     * selects the middle page and sets the title directly.
     */
    private fun setupFragment() {
        val codes = getMonths(currentDayCode)
        viewPager!!.adapter = createPagerAdapter(codes)
        viewPager!!.clearOnPageChangeListeners()
        viewPager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentDayCode = codes[position]
                val shouldGoToTodayBeVisible = shouldGoToTodayBeVisible()
                // isGoToTodayVisible holds the last posted value, so the LiveData is posted only
                // on a change.
                if (isGoToTodayVisible != shouldGoToTodayBeVisible) {
                    isGoToTodayVisible = shouldGoToTodayBeVisible
                    viewModel.isShowGotoTodayLiveData.postValue(shouldGoToTodayBeVisible)
                }
                setupWeeklyActionbarTitle()
            }
        })
        viewPager!!.currentItem = codes.size / 2
        setupWeeklyActionbarTitle()
    }

    /**
     * Day codes of the first day of PREFILLED_MONTHS months, targetCode's month in the middle.
     */
    private fun getMonths(targetCode: String): List<String> {
        // The 1st is taken before adding months, so every code is a month's first day; index 125
        // is the target month and index 0 is 125 months earlier.
        val target = Formatter.getDateTimeFromCode(targetCode).withDayOfMonth(1)
        return (0 until PREFILLED_MONTHS).map {
            Formatter.getDayCodeFromDateTime(target.plusMonths(it - PREFILLED_MONTHS / 2))
        }
    }

    fun setupWeeklyActionbarTitle() {
        viewModel.refreshDateTitle(requireContext(), Formatter.getDateTimeFromCode(currentDayCode))
    }

    override fun goLeft() {
        viewPager!!.currentItem = viewPager!!.currentItem - 1
    }

    override fun goRight() {
        viewPager!!.currentItem = viewPager!!.currentItem + 1
    }

    override fun goToToday() {
        currentDayCode = todayDayCode
        setupFragment()
    }

    override fun showGoToDateDialog() {
        val view = layoutInflater.inflate(R.layout.date_picker, null)
        val datePicker = view.findViewById<DatePicker>(R.id.date_picker)
        val dateTime = Formatter.getDateTimeFromCode(currentDayCode)
        // DatePicker months are 0-based and Joda's are 1-based, hence the -1 here and the +1 on
        // OK; the day is fixed to 1, and OK recentres the pager on the picked month.
        datePicker.init(dateTime.year, dateTime.monthOfYear - 1, 1, null)
        val dialog = AlertDialog.Builder(requireContext())
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) { _, _ ->
                currentDayCode = Formatter.getDayCodeFromDateTime(DateTime().withDate(datePicker.year, datePicker.month + 1, 1))
                setupFragment()
            }
            .create()
        activity?.setupDialogStuff(view, dialog)
    }

    /**
     * 0 when no pager exists yet.
     */
    protected fun currentPage(): Int = viewPager?.currentItem ?: 0

    /**
     * Only a MyMonthPagerAdapter is told to update; with any other adapter nothing happens.
     * PadMonthFragmentsHolder overrides this with the adapter it keeps.
     */
    override fun refreshEvents() {
        (viewPager?.adapter as? MyMonthPagerAdapter)?.updateCalendars(currentPage())
    }

    /**
     * Compares the first six characters of the yyyyMMdd codes, so any day in today's month counts
     * as today.
     */
    override fun shouldGoToTodayBeVisible() = currentDayCode.substring(0, 6) != todayDayCode.substring(0, 6)

    override fun updateActionBarTitle() {
        setupWeeklyActionbarTitle()
    }

    /**
     * A new event defaults to today while today's month is shown, and otherwise to currentDayCode.
     */
    override fun getNewEventDayCode(): String = if (shouldGoToTodayBeVisible()) currentDayCode else todayDayCode
}
