/*
 * Hosts a pad calendar screen that stacks calendar holder fragments inside R.id.fragments_holder
 * and switches between them by a view id stored in the config. currentFragments mirrors that child
 * fragment stack: updateViewPager replaces it with one holder, the drill-down openers push more
 * holders, and back presses pop them. A SimpleCalendarViewModel supplies the title and the
 * requests to open edit or view dialogs, and its quick-edit state gates back handling, touch
 * handling and refreshes. Touches forwarded into dispatchTouchEvent commit or cancel a quick edit,
 * and SDK change callbacks refresh the top holder.
 */
package com.peldeno.calendar.ui.home

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.peldeno.calendar.CCCalendarSDK
import com.peldeno.calendar.EventChangeCallback
import com.peldeno.calendar.R
import com.peldeno.calendar.api.pojo.CalendarEvent
import com.peldeno.calendar.ext.beGoneIf
import com.peldeno.calendar.ext.beVisible
import com.peldeno.calendar.ext.beVisibleIf
import com.peldeno.calendar.ext.getConfig
import com.peldeno.calendar.ext.getEventsHelper
import com.peldeno.calendar.ext.getNewEventTimestampFromCode
import com.peldeno.calendar.ext.getViewByPosition
import com.peldeno.calendar.ext.seconds
import com.peldeno.calendar.ext.toastOnceTime
import com.peldeno.calendar.fragments.EventListFragment
import com.peldeno.calendar.fragments.MyFragmentHolder
import com.peldeno.calendar.fragments.PadDayFragmentsHolder
import com.peldeno.calendar.fragments.PadMonthFragmentsHolder
import com.peldeno.calendar.fragments.PadWeekOneDayFragmentsHolder
import com.peldeno.calendar.fragments.YearFragmentsHolder
import com.peldeno.calendar.ui.pad.ScheduleEditDialogFragment
import com.peldeno.calendar.ui.pad.ScheduleViewDialogFragment
import com.peldeno.calendar.viewmodel.EditEventModel
import com.peldeno.calendar.viewmodel.ScheduleViewModelFactory
import com.peldeno.calendar.viewmodel.SimpleCalendarViewModel
import com.peldeno.calendar.views.EditLayoutController
import com.peldeno.common.base.CommonBaseFragment
import com.peldeno.common.event.PageEvent
import com.peldeno.cc.common.http.observer.CCApiObserver
import com.peldeno.common.utils.Formatter
import com.peldeno.common.utils.RxLifecycleUtils
import com.peldeno.common.views.enlarge.EnlargeImageView
import com.peldeno.common.views.enlarge.EnlargeNormalTextView
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import java.util.concurrent.TimeUnit

/**
 * Registers itself as an EventChangeCallback in initView and unregisters in onDestroy. viewModel
 * is lateinit, so it must be set by initData before back presses, touches or change callbacks
 * reach it.
 */
class PadHomeScheduleFragment : CommonBaseFragment(), EventChangeCallback {

    /**
     * Stack of holders in the order they were added; last() is the visible one and is read without
     * an emptiness check. updateViewPager leaves exactly one entry, and removeTopFragment is only
     * reached from a back press when more than one exists.
     */
    private val currentFragments = ArrayList<MyFragmentHolder>()
    private var shouldGoToTodayBeVisible = false
    private lateinit var viewModel: SimpleCalendarViewModel
    private var goToTodayButton: MenuItem? = null
    /**
     * Pending quick-edit save; disposing it runs its doOnDispose, which cancels the quick edit.
     */
    private var disposable: Disposable? = null
    /**
     * Scoped to this fragment and created only on the first quick-edit save.
     */
    private val editViewModel: EditEventModel by lazy {
        ViewModelProvider(this)[EditEventModel::class.java]
    }

    private var dispose: Disposable? = null

    /**
     * Back handling in priority order: an active quick edit is cancelled, then a drilled-in holder
     * is popped, and only with a single holder is PageEvent(1, tag) posted before deferring to
     * super. For example, month view, then a day opened from it: the first back pops the day, the
     * second posts the page event.
     */
    override fun onBackPressedSupport(): Boolean {
        if (viewModel.isEditing) {
            viewModel.cancelQuickEdit()
            return true
        }
        if (currentFragments.size > 1) {
            removeTopFragment()
            return true
        }

        EventBus.getDefault().post(PageEvent(1, tag.toString()))
        return super.onBackPressedSupport()
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_pad_home_schedule
    }

    /**
     * Observers use the fragment as lifecycle owner, so emissions are delivered only while it is
     * at least started.
     */
    override fun initData() {
        viewModel = ScheduleViewModelFactory.createCalendarViewModel(this)
        viewModel.titleLiveData.observe(this) {
            requireView().findViewById<EnlargeNormalTextView>(R.id.tv_title).text = it
        }
        viewModel.newScheduleLiveData.observe(this) {
            // The new-schedule dialog is shown through parentFragmentManager, whereas the view
            // dialog below uses childFragmentManager.
            val fragment = ScheduleEditDialogFragment.newInstance(0, 0, dateTime = it, true)
            fragment.showView(
                parentFragmentManager,
                480,
                480,
                false
            )
        }
        viewModel.viewScheduleLiveData.observe(this) {
            // it.id!! throws if the emitted event has no id.
            val fragment = ScheduleViewDialogFragment.newInstance(eventId = it.id!!)
            fragment.showView(
                childFragmentManager,
                480,
                480,
                false
            )
        }
        // A date picked in month view pushes a day holder on top of the stack instead of replacing
        // the month holder, so back returns to the month.
        viewModel.viewScheduleFromMonthly.observe(this) {
            openWeekFromMonthly(it)
        }
    }

    override fun initView() {
        requireView().findViewById<FloatingActionButton>(R.id.calendar_fab).setOnClickListener {
            // The new event defaults to the day the top holder is showing; its day code is turned
            // into a timestamp by getNewEventTimestampFromCode.
            val dayCode = currentFragments.last().getNewEventDayCode()

            val fragment = ScheduleEditDialogFragment.newInstance(0,
                dateTime = requireContext().getNewEventTimestampFromCode(dayCode))
            fragment.showView(
                parentFragmentManager,
                480,
                480,
                false
            )
        }
        // Bound to ON_DESTROY so the sync subscription is disposed with the fragment; a result is
        // only logged, and errors go to CCApiObserver's handling.
        CCCalendarSDK.syncByUpdateTimeObservable().`as`(
            RxLifecycleUtils.bindLifecycle(
                this,
                Lifecycle.Event.ON_DESTROY
            )
        ).subscribe(object : CCApiObserver<List<CalendarEvent>>() {
            override fun onNext(t: List<CalendarEvent>) {
                LogUtils.d("完成同步")
            }
        })


        // Builds the initial single holder from the stored view, anchored on today's code.
        updateViewPager()

        CCCalendarSDK.regEventChange(this)
        initOnClick()
    }

    /**
     * Each icon switches the stored view (day 5, week 4, month 1) and updates the selected flags
     * so only the tapped icon is selected. The initial selection follows storedView; stored values
     * 2, 3 or 7 leave no icon selected.
     */
    private fun initCalendarViewSelectItem() {
        requireView().findViewById<EnlargeImageView>(R.id.iv_day).setOnClickListener {
            changeView(5)
            requireView().findViewById<EnlargeImageView>(R.id.iv_week).isSelected = false
            requireView().findViewById<EnlargeImageView>(R.id.iv_month).isSelected = false
            requireView().findViewById<EnlargeImageView>(R.id.iv_day).isSelected = true
        }
        requireView().findViewById<EnlargeImageView>(R.id.iv_week).setOnClickListener {
            changeView(4)
            requireView().findViewById<EnlargeImageView>(R.id.iv_day).isSelected = false
            requireView().findViewById<EnlargeImageView>(R.id.iv_month).isSelected = false
            requireView().findViewById<EnlargeImageView>(R.id.iv_week).isSelected = true
        }
        requireView().findViewById<EnlargeImageView>(R.id.iv_month).setOnClickListener {
            changeView(1)
            requireView().findViewById<EnlargeImageView>(R.id.iv_week).isSelected = false
            requireView().findViewById<EnlargeImageView>(R.id.iv_day).isSelected = false
            requireView().findViewById<EnlargeImageView>(R.id.iv_month).isSelected = true
        }
        when (requireContext().getConfig().storedView) {
            1 -> requireView().findViewById<EnlargeImageView>(R.id.iv_month).isSelected =
                true

            4 -> requireView().findViewById<EnlargeImageView>(R.id.iv_week).isSelected =
                true

            5 -> requireView().findViewById<EnlargeImageView>(R.id.iv_day).isSelected =
                true
        }
    }

    private fun initOnClick() {
        initCalendarViewSelectItem()
        requireView().findViewById<EnlargeImageView>(R.id.iv_back).setOnClickListener {
            EventBus.getDefault().post(PageEvent(1, tag.toString()))
        }
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Unregisters the change callback and disposes both subscriptions so no callback reaches this
     * fragment after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        CCCalendarSDK.unRegEventChange(this)
        dispose?.dispose()
        disposable?.dispose()
    }

    /**
     * Acts only on ACTION_DOWN during a quick edit. The view under the raw screen point is looked
     * up with a predicate matching EditLayoutController; a hit on any other view ends the edit and
     * the touch is consumed by returning true. A null hit returns false and leaves the edit
     * running.
     */
    fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (viewModel.isEditing && event.action == MotionEvent.ACTION_DOWN) {
            val v = requireActivity().getViewByPosition(
                null,
                event.rawX.toInt(),
                event.rawY.toInt()
            ) {
                it is EditLayoutController
            }

            if (v != null && v !is EditLayoutController) {
                // Disposing a previous pending save also cancels the quick edit through its
                // doOnDispose.
                disposable?.dispose()
                // An overlapping edit is discarded instead of saved.
                if (viewModel.isEventOverlap) {
                    viewModel.cancelQuickEdit()
                    return true
                }
                // The save must finish within one second; a timeout arrives as an error, which
                // shows a toast and cancels the edit. doOnDispose fires only if the subscription
                // is disposed, by a later tap or by onDestroy.
                viewModel.curEditEvent?.let { event ->
                    disposable = editViewModel.saveOrUpdate(event)
                        .timeout(1, TimeUnit.SECONDS)
                        .doOnDispose {
                            viewModel.cancelQuickEdit()
                            Log.e("CCCalendar", "doOnDispose")
                        }
                        .subscribe({
                            // On success the local events helper is updated without a broadcast,
                            // the edit is applied, and sendEventChange notifies registered
                            // callbacks, this fragment included, through onEventChange.
                            requireContext().getEventsHelper()
                                .updateEvent(viewModel.curEditEvent!!,
                                    sendBroadcast = false)
                            viewModel.applyQuickEdit()

                            CCCalendarSDK.sendEventChange()
                            Log.i("WeekFragment", "onRelease saveResult success")
                        }, {
                            requireContext().toastOnceTime("修改失败!")
                            viewModel.cancelQuickEdit()
                        })
                }

                return true
            }
            return false
        } else return false
    }

    private fun changeView(viewId: Int) {
        resetActionBarTitle()
        updateView(viewId)
        shouldGoToTodayBeVisible = false
    }

    private fun goToToday() {
        currentFragments.last().goToToday()
    }

    fun showGoToDateDialog() {
        currentFragments.last().showGoToDateDialog()
    }

    private fun resetActionBarTitle() {
    }

    fun toggleGoToTodayVisibility(beVisible: Boolean) {
        shouldGoToTodayBeVisible = beVisible
        goToTodayButton?.isVisible
    }

    /**
     * The FAB is hidden only for view 2. storedView is written before updateViewPager because
     * updateViewPager and getFragmentsHolder read it from the config.
     */
    private fun updateView(viewId: Int) {
        val fab = requireView().findViewById<FloatingActionButton>(R.id.calendar_fab)
        fab.beVisibleIf(viewId != 2)
        requireContext().getConfig().storedView = viewId
        updateViewPager()
        if (goToTodayButton?.isVisible == true) {
            shouldGoToTodayBeVisible = false
        }
    }

    /**
     * Removes every stacked holder with commitNow, resets the stack to one new holder and builds
     * its arguments from storedView. weeklyViewDays is kept equal to week_day_cnt. Views 2 and 3
     * get an empty bundle. Example: storedView 5 with a dayCode starts a one-day holder at that
     * code, while view 7 always starts at the current time with 3 days and ignores dayCode.
     */
    private fun updateViewPager(dayCode: String = Formatter.getTodayCode()) {
        val fragment = getFragmentsHolder()
        for (holder in currentFragments) {
            childFragmentManager.beginTransaction()
                .remove(holder).commitNow()
        }

        currentFragments.clear()
        currentFragments.add(fragment)

        val bundle = Bundle()
        when (requireContext().getConfig().storedView) {
            1 -> {
                bundle.putString("day_code", dayCode)
            }

            4 -> {
                bundle.putString("week_start_date_time", getThisWeekDateTime())
                bundle.putInt("week_day_cnt", 1)
                requireContext().getConfig().weeklyViewDays = 1
            }

            5 -> {
                bundle.putString("week_start_date_time", Formatter.getDateTimeFromCode(dayCode).toString())
                bundle.putInt("week_day_cnt", 1)
                requireContext().getConfig().weeklyViewDays = 1
            }

            7 -> {
                bundle.putString("week_start_date_time", DateTime().toString()) // 展示3天
                bundle.putInt("week_day_cnt", 3)
                requireContext().getConfig().weeklyViewDays = 3
            }
        }

        fragment.arguments = bundle
        // commitNow attaches the holder before returning, so callers can use
        // currentFragments.last() at once.
        childFragmentManager.beginTransaction().add(R.id.fragments_holder, fragment).commitNow()
    }

    /**
     * Returns early when a month holder is already on top, so repeated calls do not stack
     * duplicates. Otherwise it pushes a month holder for the given date and shows the FAB, which
     * view 2 hides.
     */
    fun openMonthFromYearly(dateTime: DateTime) {
        if (currentFragments.last() is PadMonthFragmentsHolder) {
            return
        }
        val fragment = PadMonthFragmentsHolder()
        currentFragments.add(fragment)
        val bundle = Bundle()

        bundle.putString("day_code", Formatter.getDayCodeFromDateTime(dateTime))
        fragment.arguments = bundle
        childFragmentManager.beginTransaction()
            .add(R.id.fragments_holder, fragment).commitNow()
        resetActionBarTitle()

        val fab = requireView().findViewById<FloatingActionButton>(R.id.calendar_fab)
        fab.beVisible()
    }

    /**
     * Pushes a one-day holder starting at the tapped date and marks the day icon selected without
     * changing storedView, so a later updateViewPager rebuilds from the stored view. Exceptions
     * from the commit are caught and ignored.
     */
    private fun openWeekFromMonthly(dateTime: DateTime) {
        val fragment = PadDayFragmentsHolder()
        requireContext().getConfig().weeklyViewDays = 1
        currentFragments.add(fragment)
        val bundle = Bundle()
        bundle.putString("week_start_date_time", dateTime.toString())
        bundle.putInt("week_day_cnt", 1)
        fragment.arguments = bundle
        try {
            childFragmentManager.beginTransaction().add(R.id.fragments_holder, fragment)
                .commitNow()
            requireView().findViewById<EnlargeImageView>(R.id.iv_day).isSelected = true
            requireView().findViewById<EnlargeImageView>(R.id.iv_week).isSelected = false
            requireView().findViewById<EnlargeImageView>(R.id.iv_month).isSelected = false
        } catch (ex: Exception) {
        }
    }

    /**
     * Takes Monday of the current ISO week at noon, one day earlier when the week starts on
     * Sunday, and moves it forward a week when now minus seven days is later. Example,
     * Sunday-first, today Sunday 15:00: Monday minus one gives last Sunday noon; now minus seven
     * days is last Sunday 15:00, which is later, so the result becomes today noon.
     */
    private fun getThisWeekDateTime(): String {
        // 注意这个也会跟随设置变更周的起始日。不想要可以在这处理
        // This is actually the weeks start day
        var thisweek = DateTime().withDayOfWeek(DateTimeConstants.MONDAY).withHourOfDay(12)
        thisweek = thisweek.minusDays(
            if (requireContext().getConfig().isSundayFirst) {
                1
            } else {
                0
            }
        )

        val time = DateTime().minusDays(7)

        if (time.seconds() > thisweek.seconds()) {
            thisweek = thisweek.plusDays(7)
        }
        return thisweek.toString()
    }

    /**
     * Any stored value not listed, 4 included, yields PadWeekOneDayFragmentsHolder; views 5 and 7
     * share PadDayFragmentsHolder and differ only in their arguments.
     */
    private fun getFragmentsHolder(): MyFragmentHolder {
        return when (requireContext().getConfig().storedView) {
            1 -> PadMonthFragmentsHolder()
            2 -> YearFragmentsHolder()
            3 -> EventListFragment()
            5 -> PadDayFragmentsHolder()
            7 -> PadDayFragmentsHolder()
            else -> PadWeekOneDayFragmentsHolder()
        }
    }

    /**
     * The removal uses commit(), which runs later, while the list entry is removed at once, so the
     * new last() is the holder underneath.
     */
    private fun removeTopFragment() {
        childFragmentManager.beginTransaction()
            .remove(currentFragments.last()).commit()
        currentFragments.removeAt(currentFragments.size - 1)

        // update go_to_today icon
        toggleGoToTodayVisibility(currentFragments.last().shouldGoToTodayBeVisible())

        // The uncovered holder reloads its events and title, since changes may have happened while
        // it was covered.
        val latestFragment = currentFragments.last()
        latestFragment.refreshEvents()
        latestFragment.updateActionBarTitle()

        // The FAB is hidden only when back at a single root holder in view 2.
        val fab = requireView().findViewById<FloatingActionButton>(R.id.calendar_fab)
        fab.beGoneIf(currentFragments.size == 1 && requireContext().getConfig().storedView == 2)
    }

    /**
     * The timestamp is taken as milliseconds and divided by 1000 for getDayCodeFromTS, e.g.
     * 1_700_000_000_000 becomes 1_700_000_000. It switches to view 5 and rebuilds the stack on
     * that day.
     */
    private fun openDayAt(timestamp: Long) {
        val dayCode = Formatter.getDayCodeFromTS(timestamp / 1000)
        val fab = requireView().findViewById<FloatingActionButton>(R.id.calendar_fab)
        fab.beVisible()
        requireContext().getConfig().storedView = 5
        updateViewPager(dayCode)
    }

    override fun onEventChange() {
        refreshViewPager()
    }

    /**
     * Changes that arrive during a quick edit do not refresh the top holder; they show only on a
     * later refresh.
     */
    private fun refreshViewPager() {
        if (!viewModel.isEditing) {
            currentFragments.last().refreshEvents()
        }
    }
}
