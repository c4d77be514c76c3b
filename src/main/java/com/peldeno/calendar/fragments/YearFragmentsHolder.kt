/*
 * Shows a pager of 61 years centred on currentYear, each page built by createYearView as four rows
 * of three small months. Tapping a month calls openMonthFromYearly on a HomeScheduleActivity. Page
 * changes update currentYear, post the go-to-today visibility when it changes, and post the year
 * as the title. goToToday and the date dialog rebuild the adapter around another year, and
 * refreshEvents rebuilds all pages.
 */
package com.peldeno.calendar.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.peldeno.calendar.R
import com.peldeno.calendar.ext.config
import com.peldeno.calendar.ext.setupDialogStuff
import com.peldeno.calendar.ui.home.HomeScheduleActivity
import com.peldeno.calendar.viewmodel.SimpleCalendarViewModel
import com.peldeno.calendar.views.MyViewPager
import com.peldeno.calendar.views.SmallMonthView
import com.peldeno.common.utils.Formatter
import org.joda.time.DateTime

/**
 * The year view: a pager of years, each the twelve months in small; tapping a month opens it in
 * the month view.
 */
class YearFragmentsHolder : MyFragmentHolder() {
    /**
     * 30 years on each side of the centre year.
     */
    private val PREFILLED_YEARS = 61

    private var viewPager: MyViewPager? = null
    /**
     * Starts at the current year whenever the fragment is created.
     */
    private var currentYear = DateTime().year
    /**
     * Fixed when the fragment is created; shouldGoToTodayBeVisible and goToToday compare against
     * it.
     */
    private val todayYear = DateTime().year
    private var isGoToTodayVisible = false

    private val viewModel: SimpleCalendarViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val holder = inflater.inflate(R.layout.fragment_days_holder, container, false)
        viewPager = holder.findViewById<MyViewPager>(R.id.week_view_view_pager).apply {
            id = (System.currentTimeMillis() % 100000).toInt()
        }
        setupFragment()
        return holder
    }

    private fun setupFragment() {
        // For a centre year Y the pages run from Y-30 to Y+30, with Y at index 30.
        val years = (0 until PREFILLED_YEARS).map { currentYear - PREFILLED_YEARS / 2 + it }
        viewPager!!.adapter = YearPagerAdapter(years)
        viewPager!!.clearOnPageChangeListeners()
        viewPager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentYear = years[position]
                val shouldGoToTodayBeVisible = shouldGoToTodayBeVisible()
                // Posted only on a change; the last posted value is kept in isGoToTodayVisible.
                if (isGoToTodayVisible != shouldGoToTodayBeVisible) {
                    isGoToTodayVisible = shouldGoToTodayBeVisible
                    viewModel.isShowGotoTodayLiveData.postValue(shouldGoToTodayBeVisible)
                }
                updateActionBarTitle()
            }
        })
        // The middle page is currentYear; the title is also posted directly.
        viewPager!!.currentItem = years.size / 2
        updateActionBarTitle()
    }

    private fun createYearView(year: Int): View {
        val context = requireContext()
        val config = context.config
        val today = DateTime()
        val months = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        for (row in 0 until 4) {
            val monthsRow = LinearLayout(context)
            months.addView(monthsRow)
            for (column in 0 until 3) {
                // Months 1..12 in row-major order: row 2, column 1 gives 8.
                val month = row * 3 + column + 1
                // Today's DateTime moved to the 1st of that month and set to 00:00.
                val firstDay = DateTime().withDate(year, month, 1).withTimeAtStartOfDay()
                val monthView = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    val padding = resources.getDimensionPixelSize(R.dimen.medium_margin)
                    setPadding(padding, padding, padding, padding)
                    // Nothing happens when the host activity is not a HomeScheduleActivity.
                    setOnClickListener {
                        (activity as? HomeScheduleActivity)?.openMonthFromYearly(firstDay)
                    }
                }
                monthView.addView(TextView(context).apply {
                    gravity = Gravity.START
                    text = Formatter.getMonthName(context, month)
                    // Highlights only the month that contains today.
                    setTextColor(if (year == today.year && month == today.monthOfYear) config.primaryColor else config.getTextColor(context))
                })
                monthView.addView(SmallMonthView(context).apply {
                    // Same weekday offset as the month grid: Sunday-first uses dayOfWeek % 7,
                    // Monday-first uses dayOfWeek - 1.
                    val firstDayIndex = if (config.isSundayFirst) firstDay.dayOfWeek % 7 else firstDay.dayOfWeek - 1
                    // 0 when today is not in this month.
                    val todayDay = if (year == today.year && month == today.monthOfYear) today.dayOfMonth else 0
                    // maximumValue is the month's length, for example 29 for February in a leap
                    // year.
                    setMonth(firstDayIndex, firstDay.dayOfMonth().maximumValue, todayDay, config.getTextColor(context), config.primaryColor)
                })
                monthsRow.addView(monthView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        // Wrapped in a ScrollView so the grid can scroll when it is taller than the page.
        return ScrollView(context).apply { addView(months) }
    }

    private inner class YearPagerAdapter(private val years: List<Int>) : PagerAdapter() {
        override fun getCount() = years.size

        /**
         * Each page object is its own view, since instantiateItem returns it.
         */
        override fun isViewFromObject(view: View, `object`: Any) = view === `object`

        // Every page is built again on notifyDataSetChanged, so a refresh redraws today.
        override fun getItemPosition(`object`: Any) = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = createYearView(years[position])
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Views are not reused; each page is built again when it is shown.
            container.removeView(`object` as View)
        }
    }

    override fun goToToday() {
        currentYear = todayYear
        setupFragment()
    }

    override fun showGoToDateDialog() {
        val view = layoutInflater.inflate(R.layout.date_picker, null)
        val datePicker = view.findViewById<DatePicker>(R.id.date_picker)
        // Starts on January 1 of the shown year; only the picked year is read back.
        datePicker.init(currentYear, 0, 1, null)
        val dialog = AlertDialog.Builder(requireContext())
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) { _, _ ->
                currentYear = datePicker.year
                setupFragment()
            }
            .create()
        activity?.setupDialogStuff(view, dialog)
    }

    override fun refreshEvents() {
        viewPager?.adapter?.notifyDataSetChanged()
    }

    override fun shouldGoToTodayBeVisible() = currentYear != todayYear

    override fun updateActionBarTitle() {
        viewModel.titleLiveData.postValue(currentYear.toString())
    }

    /**
     * Always today, whichever year is shown.
     */
    override fun getNewEventDayCode(): String = Formatter.getTodayCode()
}
