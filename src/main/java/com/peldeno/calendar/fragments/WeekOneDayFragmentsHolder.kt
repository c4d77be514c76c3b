/*
 * Hosts a horizontally paged calendar with a seven-day letter bar above it, and keeps both in step
 * with one current page timestamp in seconds. onCreate picks the starting timestamp from the day
 * count argument, onCreateView builds the pager, and setupFragment fills it with 151 evenly spaced
 * page timestamps centred on currentPageTS. Paging, the go-to-date dialog and goToToday change
 * currentPageTS. They then either rebuild through setupFragment or refresh the letter bar, the
 * title and the go-to-today flag in the shared activity view model. The letter bar is rebuilt only
 * when the current page leaves the range held in weekStart and weekEnd.
 */
package com.peldeno.calendar.fragments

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
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import com.peldeno.calendar.R
import com.peldeno.calendar.adapter.MyWeekPagerAdapter
import com.peldeno.calendar.adapter.WeekFragmentListener
import com.peldeno.calendar.ext.getConfig
import com.peldeno.calendar.ext.seconds
import com.peldeno.calendar.ext.setupDialogStuff
import com.peldeno.calendar.ext.weeklyViewDays
import com.peldeno.calendar.viewmodel.SimpleCalendarViewModel
import com.peldeno.calendar.views.MyViewPager
import com.peldeno.common.utils.Formatter
import com.peldeno.common.utils.LunarCalender
import com.peldeno.common.views.enlarge.EnlargeNormalTextView
import org.joda.time.DateTime
import kotlin.math.abs

class WeekOneDayFragmentsHolder : MyFragmentHolder(), WeekFragmentListener {
  private val PREFILLED_WEEKS = 151
  private val MAX_SEEKBAR_VALUE = 14

  /**
   * Length in seconds of the span one page shows; with 7 weekly view days this is 604800.
   */
  private val weekSeconds: Int get() = requireContext().weeklyViewDays() * 86400

  /**
   * Read from the arguments in onCreate. Counts of 1 and 7 have their own start dates in
   * getThisPageDateTime; any other count starts dayCnt / 2 days after today.
   */
  private var dayCnt = 7
  private var defaultStartWeeklyPage = 0
  private var currentPageTS = 0L
  private var defaultShowPageWeekTS = 0L
  /**
   * weekStart and weekEnd are the first and seventh day of the letter bar, in seconds. weekEnd
   * stays 0 until the bar is first built, and while it is 0 updateDayLetterBar does nothing.
   */
  private var weekStart = 0L
  private var weekEnd = 0L
  /**
   * Starting page captured once in onCreate; goToToday returns to it.
   */
  private var startWeekTS = 0L
  /**
   * Last value posted to isShowGotoTodayLiveData, so the flag is posted only when it changes.
   */
  private var isGoToTodayVisible = false

  private var viewPager: MyViewPager? = null
  private lateinit var res: Resources
  private lateinit var weekHolder: ViewGroup

  private val lunarCalender = LunarCalender()

  private val viewModel: SimpleCalendarViewModel by activityViewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // arguments must be set; without week_day_cnt the count falls back to weeklyViewDays.
    dayCnt = arguments!!.getInt("week_day_cnt", requireContext().weeklyViewDays())

    val thisweekDateTime = getThisPageDateTime()
    // The chosen date text is stored as seconds, and defaultShowPageWeekTS and startWeekTS begin
    // at this same value.
    currentPageTS = (DateTime.parse(thisweekDateTime) ?: DateTime()).seconds()

    defaultShowPageWeekTS = currentPageTS
    startWeekTS = currentPageTS
    res = requireContext().resources

  }

  /**
   * Returns the start of the current week at noon as text. Monday-first uses this week's Monday
   * and Sunday-first steps one day back. Example, Sunday-first on a Sunday: withDayOfWeek(1) gives
   * the Monday six days earlier, and one day back is last Sunday. Today minus seven days falls on
   * that same Sunday, so the test passes and seven days are added, which gives today.
   */
  private fun getThisWeekDateTime(): String {
    val dt = DateTime().withDayOfWeek(1).withHourOfDay(12).minusDays(if (requireActivity().getConfig().isSundayFirst) 1 else 0)
    //判断是否为日历周的周日，如果是，需要+7
    val d = DateTime().minusDays(7)
    if (d.seconds() >= dt.withTimeAtStartOfDay().seconds()) {
      return dt.plusDays(7).toString()
    } else {
      return dt.toString()
    }
  }

  /**
   * With dayCnt 3, for example, the page date is tomorrow, because 3 / 2 = 1 day ahead.
   */
  private fun getThisPageDateTime() = when (dayCnt) {
    1 -> Formatter.getDayCode2FromDateTime(DateTime())
    7 -> getThisWeekDateTime()
    else -> Formatter.getDayCode2FromDateTime(DateTime().plusDays(dayCnt / 2))
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    weekHolder = inflater.inflate(R.layout.fragment_week_holder_main, container, false) as ViewGroup

    val backgroundColor = requireContext().getConfig().getBackgroundColor(requireContext())
    weekHolder.background = ColorDrawable(backgroundColor)

    viewPager = weekHolder.findViewById<MyViewPager>(R.id.week_view_view_pager).apply {
      // The pager gets an id in 0..99999 taken from the clock, set before setupFragment attaches
      // the adapter.
      id = (System.currentTimeMillis() % 100000).toInt()
      noScroll = arguments?.getBoolean("NO_SCROLL", false) ?: false
    }
    setupFragment()

    return weekHolder
  }

  /**
   * Rebuilds the pager around currentPageTS and needs viewPager to be set. updateDaysCount runs
   * before setupWeekLetterBar, so on the first call weekEnd is still 0 and no range check happens.
   * Later calls, such as from goToToday, check against the previous bar.
   */
  private fun setupFragment() {
    val weekTimestamps = getWeekTimestamps(currentPageTS)
    val adapter = MyWeekPagerAdapter(childFragmentManager, weekTimestamps, this)

    // 151 / 2 = 75, the index whose timestamp equals currentPageTS.
    defaultStartWeeklyPage = weekTimestamps.size / 2

    viewPager!!.adapter = adapter
    // A rebuilt pager keeps only this listener: an earlier one would page by its old timestamps.
    viewPager!!.clearOnPageChangeListeners()
    viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {

      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      }

      override fun onPageSelected(position: Int) {
        // The listener captures this call's list, so a position always indexes the timestamps this
        // pager was built with.
        currentPageTS = weekTimestamps[position]

        val isShowTodayButton = shouldGoToTodayBeVisible()
        if (isGoToTodayVisible != isShowTodayButton) {
          isGoToTodayVisible = isShowTodayButton
          viewModel.isShowGotoTodayLiveData.postValue(isShowTodayButton)
        }

        setupWeeklyActionbarTitle(weekTimestamps[position])
        updateDayLetterBar()
      }
    })

    updateDaysCount(dayCnt)
    setupWeekLetterBar()
    updateActionBarTitle()
    if (viewPager != null) {
      viewPager!!.currentItem = defaultStartWeeklyPage
    }

  }

  /**
   * Builds PREFILLED_WEEKS page start times spaced shownWeekDays days apart, with targetSeconds at
   * index 75. Example with 7 days per page: the first entry lies 75 * 7 = 525 days earlier and the
   * last lies 525 days later.
   */
  private fun getWeekTimestamps(targetSeconds: Long): ArrayList<Long> {
    val timestamps = ArrayList<Long>(PREFILLED_WEEKS)
    var curMidnight = Formatter.getDateTimeFromTS(targetSeconds)
    val shownWeekDays = requireContext().weeklyViewDays()
    curMidnight = curMidnight.minusDays(PREFILLED_WEEKS / 2 * shownWeekDays)
    for (i in 0 until PREFILLED_WEEKS) {
      timestamps.add(curMidnight.seconds())
      curMidnight = curMidnight.plusDays(shownWeekDays)
    }
    return timestamps
  }

  private fun setupWeeklyActionbarTitle(timestamp: Long) {
    val startDateTime = Formatter.getDateTimeFromTS(timestamp)
    // The end is the last shown day, not the day after: with 7 days it is the start plus six days.
    val endDateTime = Formatter.getDateTimeFromTS(weekSeconds + timestamp - 86400)

    viewModel.refreshDateTitle(requireContext(), startDateTime, endDateTime)
  }

  override fun goToToday() {
    // Both the letter bar and the pager return to the page chosen in onCreate.
    defaultShowPageWeekTS = startWeekTS
    currentPageTS = defaultShowPageWeekTS
    setupFragment()
  }

  override fun showGoToDateDialog() {
    requireActivity().setTheme(R.style.MyDialogTheme)
    val views = layoutInflater.inflate(R.layout.date_picker, null)
    val datePicker = views.findViewById<DatePicker>(R.id.date_picker)

    val dateTime = Formatter.getDateTimeFromTS(currentPageTS)
    // DatePicker months run 0..11 and Joda months 1..12, hence the minus one here and the plus one
    // in dateSelected.
    datePicker.init(dateTime.year, dateTime.monthOfYear - 1, dateTime.dayOfMonth, null)

    // The picker is read only when OK is pressed; cancel leaves the page unchanged.
    val builder = AlertDialog.Builder(requireContext())
      .setNegativeButton(R.string.cancel, null)
      .setPositiveButton(R.string.ok) { dialog, which -> dateSelected(dateTime, datePicker) }

    builder.create().apply {
      // Runs only while the fragment is attached to an activity.
      activity?.setupDialogStuff(views, this)
    }
  }

  /**
   * For a 7-day page the picked date becomes the start of its week; other counts page to the
   * picked day at midnight. Sunday-first adds one day first so that a picked Sunday maps to
   * itself: Sunday plus one is Monday, withDayOfWeek(1) keeps that Monday, and one day back
   * returns the Sunday.
   */
  private fun dateSelected(dateTime: DateTime, datePicker: DatePicker) {
    val useSundayFirst = requireContext().getConfig().isSundayFirst
    val month = datePicker.month + 1
    val year = datePicker.year
    val day = datePicker.dayOfMonth
    var newDateTime = dateTime.withDate(year, month, day)

    if (useSundayFirst) {
      newDateTime = newDateTime.plusDays(1)
    }

    var dt = newDateTime.withDayOfWeek(1).withTimeAtStartOfDay().minusDays(if (useSundayFirst) 1 else 0)
    val d = newDateTime.minusDays(7).withTimeAtStartOfDay()
    if (d.seconds() > dt.seconds()) {
      dt = dt.plusDays(7)
    }
    val timestamp = if (dayCnt == 7) dt.seconds() else dateTime.withDate(year, month, day).withTimeAtStartOfDay().seconds()
    currentPageTS = timestamp
    setupFragment()
  }

  /**
   * Passes the count and the current page to the adapter, then checks the letter bar.
   */
  private fun updateDaysCount(cnt: Int) {
    (viewPager?.adapter as? MyWeekPagerAdapter)?.apply {
      updateVisibleDaysCount(viewPager!!.currentItem, cnt, currentPageTS)
    }
    updateDayLetterBar()
  }

  /**
   * Fills the divider row with seven day views, starting at the week that holds
   * defaultShowPageWeekTS. Sunday-first steps back dayOfWeek % 7 days, so a Sunday (7) steps back
   * 0. Monday-first steps back dayOfWeek - 1 days.
   */
  private fun setupWeekLetterBar() {
    val defDateTime = Formatter.getUTCDateTimeFromTS(defaultShowPageWeekTS)
    var thisWeek = defDateTime.minusDays(if (requireContext().getConfig().isSundayFirst) defDateTime.dayOfWeek % 7 else defDateTime.dayOfWeek - 1)

    weekStart = thisWeek.seconds()
    // Clearing old views first keeps repeated calls from stacking a second week.
    weekHolder.findViewById<LinearLayout>(R.id.week_view_hours_divider)?.removeAllViews()

    for (i in 0 until 7) {
      val dayLetters = res.getStringArray(R.array.week_day_letters).toMutableList()
      val dayLetter = dayLetters[thisWeek.dayOfWeek - 1]

      val view = requireActivity().layoutInflater.inflate(R.layout.weekly_view_day_letter, weekHolder.findViewById(R.id.week_view_hours_divider), false).apply {
        findViewById<EnlargeNormalTextView>(R.id.week_day_label).text = dayLetter
        findViewById<EnlargeNormalTextView>(R.id.week_day_label_date).text = thisWeek.dayOfMonth.toString()
        findViewById<EnlargeNormalTextView>(R.id.week_day_label_date).setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_dark_text_color))
        val lunarDay = lunarCalender.getLunarDayString(thisWeek.year, thisWeek.monthOfYear, thisWeek.dayOfMonth)
        findViewById<EnlargeNormalTextView>(R.id.week_day_label_date_lunar).setText(lunarDay)
        findViewById<LinearLayout>(R.id.ll_bg).setBackgroundResource(R.color.transparent)
        // Each view keeps its DateTime as its tag; updateSelectDayLabel stops at the first child
        // without one.
        tag = thisWeek
        setOnClickListener {
          val d = it.tag as DateTime
          val selectSeconds = d.seconds()
          // Whole days between the tapped day and the current page. The pager moves that many
          // positions, one position per day, and does not move when the two match.
          val moveDays = abs(selectSeconds - currentPageTS) / 86400

          with(viewPager!!) {
            if (selectSeconds > currentPageTS) {
              currentItem = (currentItem + moveDays).toInt()
            } else if (selectSeconds < currentPageTS) {
              currentItem = (currentItem - moveDays).toInt()
            }
          }
        }
      }

      weekHolder.findViewById<LinearLayout>(R.id.week_view_hours_divider)?.addView(view)
      thisWeek = thisWeek.plusDays(1)
    }
    // thisWeek has moved one day past the seventh view, so one day is taken back.
    weekEnd = thisWeek.minusDays(1).seconds()
  }

  /**
   * Colours each day view: today in the primary colour, later days black and earlier days in weak
   * text. It then fills the background of the day whose day of month matches the current page.
   */
  private fun updateSelectDayLabel() {
    val selectDay = Formatter.getUTCDateTimeFromTS(currentPageTS)

    for (i in 0 until weekHolder.findViewById<LinearLayout>(R.id.week_view_hours_divider).childCount) {
      val view = weekHolder.findViewById<LinearLayout>(R.id.week_view_hours_divider)?.getChildAt(i) ?: break
      if (view.tag == null) {
        break
      }

      val tv = view.findViewById<TextView>(R.id.week_day_label_date)
      val background = view.findViewById<CardView?>(R.id.cv_day_bg)
      val tvDay = view.findViewById<TextView>(R.id.week_day_label)
      val tvLunarCalender = view.findViewById<TextView>(R.id.week_day_label_date_lunar)
      val viewDateTime = view.tag as DateTime
      val white = ContextCompat.getColor(requireContext(), R.color.white)

      val today = Formatter.getDayCodeFromDateTime(DateTime())
      val code = Formatter.getDayCodeFromDateTime(viewDateTime)
      val isToday = today == code
      val colorResId = if (isToday) {
        ContextCompat.getColor(requireContext(), R.color.color_primary)
      } else {
        if (viewDateTime.isAfterNow()) {
          ContextCompat.getColor(requireContext(), R.color.black)
        } else {
          ContextCompat.getColor(requireContext(), R.color.colorWeakText)
        }
      }.also {
        tv.setTextColor(it)
        tvDay.setTextColor(it)
        tvLunarCalender.setTextColor(it)
        background?.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
      }


      // Only the day of month is compared, so month and year play no part in the match.
      if (viewDateTime.dayOfMonth() == selectDay.dayOfMonth()) {
        if (!isToday) {
          background?.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black))
          tv.setTextColor(white)
        }
        if (isToday) {
          background?.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
          tv.setTextColor(white)
        }
      }
    }
  }

  /**
   * Rebuilds the bar when currentPageTS lies outside weekStart..weekEnd, then refreshes the
   * highlight.
   */
  private fun updateDayLetterBar() {
    if (weekEnd != 0L) {
      if (currentPageTS > weekEnd) {
        defaultShowPageWeekTS = currentPageTS
        setupWeekLetterBar()
      } else if (currentPageTS < weekStart) {
        // the letter bar recomputes the week start of the current page
        defaultShowPageWeekTS = currentPageTS
        setupWeekLetterBar()
      }
      updateSelectDayLabel()
    }
  }

  override fun refreshEvents() {
    (viewPager?.adapter as? MyWeekPagerAdapter)?.apply {
      // Nothing happens when the pager has no MyWeekPagerAdapter.
      updateCalendars(viewPager!!.currentItem)
    }
  }

  override fun shouldGoToTodayBeVisible(): Boolean {
    // Compared by day code, so any page whose first day is not today shows the button.
    val currTimeStamp = Formatter.getDayCodeFromTS(currentPageTS)
    return currTimeStamp != Formatter.getTodayCode()
  }

  override fun updateActionBarTitle() {
    setupWeeklyActionbarTitle(currentPageTS)
  }

  override fun getNewEventDayCode(): String {
    val currentTS = System.currentTimeMillis() / 1000

    // Uses today when the current time lies strictly inside the shown span, otherwise the page's
    // first day. Example with 7 days: a page starting on Monday covers time until the next Monday,
    // so on a Wednesday today's code is returned.
    return if (currentTS > currentPageTS && currentTS < currentPageTS + weekSeconds) {
      Formatter.getTodayCode()
    } else {
      Formatter.getDayCodeFromTS(currentPageTS)
    }
  }

  override fun showLeftTopDayLetter(): Boolean {
    return false
  }

  override fun updateRowHeight(rowHeight: Int) {
    val adapter = viewPager!!.adapter
    (adapter as? MyWeekPagerAdapter)?.apply {
      updateNotVisibleScaleLevel(viewPager!!.currentItem)
    }
  }
}
