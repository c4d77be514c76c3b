/*
 * Runs the calendar home screen. It keeps a stack of fragment holders in R.id.fragments_holder,
 * and the stored view number decides which root holder goes at the bottom of that stack.
 * updateViewPager replaces the whole stack with one root. openMonthFromYearly and
 * openWeekFromMonthly push holders onto it, and back navigation pops them. Launch and view intents
 * can pick the opening day or event. The view model's LiveData drive the title, the edit and view
 * screens, and the drill-down from month to day. dispatchTouchEvent saves or cancels an active
 * quick edit when a press lands outside the edit layout.
 */
package com.peldeno.calendar.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import com.peldeno.calendar.CCCalendarSDK
import com.peldeno.calendar.EventChangeCallback
import com.peldeno.calendar.R
import com.peldeno.calendar.api.pojo.CalendarEvent
import com.peldeno.calendar.ext.areDigitsOnly
import com.peldeno.calendar.ext.beGoneIf
import com.peldeno.calendar.ext.beVisible
import com.peldeno.calendar.ext.beVisibleIf
import com.peldeno.calendar.ext.getConfig
import com.peldeno.calendar.ext.getEventsDB
import com.peldeno.calendar.ext.getEventsHelper
import com.peldeno.calendar.ext.getViewByPosition
import com.peldeno.calendar.ext.launchNewEventIntent
import com.peldeno.calendar.ext.seconds
import com.peldeno.calendar.ext.toast
import com.peldeno.calendar.ext.toastOnceTime
import com.peldeno.calendar.ext.updateWidgets
import com.peldeno.calendar.fragments.DayFragmentsHolder
import com.peldeno.calendar.fragments.EventListFragment
import com.peldeno.calendar.fragments.MonthFragmentsHolder
import com.peldeno.calendar.fragments.MyFragmentHolder
import com.peldeno.calendar.fragments.WeekOneDayFragmentsHolder
import com.peldeno.calendar.fragments.YearFragmentsHolder
import com.peldeno.calendar.helper.ensureBackgroundThread
import com.peldeno.calendar.repo.EventsDatabase
import com.peldeno.calendar.ui.phone.EditEventActivity
import com.peldeno.calendar.ui.phone.ViewEventActivity
import com.peldeno.calendar.viewmodel.EditEventModel
import com.peldeno.calendar.viewmodel.SimpleCalendarViewModel
import com.peldeno.calendar.views.EditLayoutController
import com.peldeno.common.base.BaseCommonActivity
import com.peldeno.cc.common.http.observer.CCApiObserver
import com.peldeno.common.utils.ActivityStack
import com.peldeno.common.utils.Formatter
import com.peldeno.common.utils.RxLifecycleUtils
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_drawlayout.*
import org.joda.time.DateTime
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Implements EventChangeCallback and registers with CCCalendarSDK in onCreate, so onEventChange
 * refreshes the visible holder until onDestroy unregisters it.
 */
class HomeScheduleActivity:BaseCommonActivity(),EventChangeCallback {

    /**
     * Read in toggleGoToTodayVisibility and updateView. While it is null, `?.isVisible` yields
     * null, so every toggle counts as a change and calls invalidateOptionsMenu.
     */
    private var goToTodayButton: MenuItem? = null
    /**
     * Requested visibility of the go-to-today action. changeView and updateView reset it to false,
     * and toggleGoToTodayVisibility sets it.
     */
    private var shouldGoToTodayBeVisible = false

    private var dispose: Disposable?=null

    private val PICK_IMPORT_SOURCE_INTENT = 1
    private val PICK_EXPORT_FILE_INTENT = 2

    /**
     * The stack of holders, with the visible one last. Many callers use last(), which throws on an
     * empty list. updateViewPager always leaves exactly one entry, and removeTopFragment only runs
     * when there are at least two.
     */
    private var currentFragments = ArrayList<MyFragmentHolder>()

    /**
     * Both view models come from viewModels(), so they are scoped to this activity and outlive
     * configuration changes.
     */
    private val viewModel: SimpleCalendarViewModel by viewModels()
    private val editViewModel: EditEventModel by viewModels()

    /**
     * The order of steps matters: view intents are handled first, then the open intent decides
     * whether the default pager for today must be built. Observers are attached last.
     */
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the removal in onDestroy.
        ActivityStack.activities.add(this)
        // Lets the layout draw under the transparent status bar and switches the status-bar icons
        // to dark.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT
        setContentView(R.layout.activity_drawlayout)
        calendar_fab.setOnClickListener {
            launchNewEventIntent(dayCode=currentFragments.last().newEventDayCode)
        }
        checkIsViewIntent()
        // The subscription is disposed on ON_DESTROY by the lifecycle binding. The emitted events
        // are not used here.
        CCCalendarSDK.syncByUpdateTimeObservable()
            .`as`(RxLifecycleUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : CCApiObserver<List<CalendarEvent>>() {
                override fun onNext(events: List<CalendarEvent>) {}
            })
        // Only builds today's pager when no day_code extra already built one.
        if (!checkIsOpenIntent()){
            updateViewPager()
        }

        initCalendarViewSelectItem()

        CCCalendarSDK.regEventChange(this)

        viewModel.apply {
            titleLiveData.observe(this@HomeScheduleActivity){
                // Clears the toolbar's own title so that only tv_title shows the text.
                findViewById<Toolbar>(R.id.toolbar).title = ""
                tv_title.text = it
            }
            isShowGotoTodayLiveData.observe(this@HomeScheduleActivity){
                toggleGoToTodayVisibility(shouldGoToTodayBeVisible)
            }
            // The emitted value is a start timestamp for the new event.
            newScheduleLiveData.observe(this@HomeScheduleActivity){
                Intent(this@HomeScheduleActivity, EditEventActivity::class.java).apply {
                    putExtra("new_event_start_ts", it)
                    putExtra("new_event_set_hour_duration", true)
                    startActivity(this)
                }
            }
            viewScheduleLiveData.observe(this@HomeScheduleActivity){
                Intent(this@HomeScheduleActivity, ViewEventActivity::class.java).apply {
                    // Throws if the emitted event has no id.
                    putExtra("event_id", it.id!!)
                    putExtra("event_occurrence_ts", it.startTS)
                    startActivity(this)
                }
            }
            // Pushes a one-day holder on top of the month view, so Back returns to the month.
            viewScheduleFromMonthly.observe(this@HomeScheduleActivity){
                openWeekFromMonthly(it)
            }
        }
    }

    /**
     * Wires the header buttons. Day, week and month map to view numbers 5, 4 and 1. The initial
     * highlight comes from the stored view, and any other stored value leaves no icon selected.
     */
    private fun initCalendarViewSelectItem() {
        iv_back.setOnClickListener{
            finish()
        }
        iv_day.setOnClickListener {
            changeView(5) // day view
            iv_week.isSelected = false
            iv_month.isSelected = false
            iv_day.isSelected = true
        }
        iv_week.setOnClickListener {
            changeView(4) // week view
            iv_day.isSelected = false
            iv_month.isSelected = false
            iv_week.isSelected = true
        }
        iv_month.setOnClickListener {
            changeView(1) // month view
            iv_week.isSelected=false
            iv_day.isSelected=false
            iv_month.isSelected=true
        }
        when(getConfig(this).storedView){
            1 -> iv_month.isSelected=true
            4 -> iv_week.isSelected=true
            5 -> iv_day.isSelected=true
        }

    }


    override fun onResume() {
        super.onResume()
        // Widgets are refreshed every time the screen comes back to the foreground.
        updateWidgets(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        CCCalendarSDK.unRegEventChange(this)
        // A rotation recreates the activity, so the shared database instance is only destroyed on
        // a real finish.
        if (!isChangingConfigurations) {
            EventsDatabase.destroyInstance()
        }
        dispose?.dispose()
        ActivityStack.activities.remove(this)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * android.R.id.home is the up arrow, which is enabled when a holder is pushed. It routes
     * through onBackPressed, so it pops the stack rather than leaving the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.go_to_today -> goToToday()
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Checks run in priority order: an active quick edit is cancelled first, then a pushed holder
     * is popped, and only a single remaining root lets the activity close.
     */
    override fun onBackPressed() {
        if (viewModel.isEditing){
            viewModel.cancelQuickEdit()
            return
        }
        if (currentFragments.size > 1) {
            removeTopFragment()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The save in flight for the current quick edit. Disposing it runs its doOnDispose, which
     * cancels that edit.
     */
    private var disposable: Disposable? = null

    /**
     * During a quick edit, only ACTION_DOWN is inspected. If the lookup at the raw screen point
     * returns a view that is not an EditLayoutController, the press ends the edit and is consumed,
     * so it does not reach the views below. A null result, or a hit on the edit layout, dispatches
     * the touch normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (viewModel.isEditing && ev.action == MotionEvent.ACTION_DOWN ){
            val view = getViewByPosition(x = ev.rawX.toInt(), y = ev.rawY.toInt()) {   it is EditLayoutController  }
            if (view != null && view !is EditLayoutController){
                // A second tap before the previous save finishes disposes that save, which cancels
                // its edit.
                disposable?.dispose()
                // 重叠不允许释放
                if (viewModel.isEventOverlap){
                    viewModel.cancelQuickEdit()
                    return true
                }
                viewModel.curEditEvent?.let {event ->
                    val observable =editViewModel.saveOrUpdate(event).timeout(1,TimeUnit.SECONDS).doOnDispose {
                        viewModel.cancelQuickEdit()
                        Log.e("CCCalendar","doOnDispose")
                    }
                    disposable = observable.subscribe({ data->
                        getEventsHelper(this).updateEvent(viewModel.curEditEvent!!, showToasts = false)
                        viewModel.applyQuickEdit()
                        CCCalendarSDK.sendEventChange()
                        Log.i("WeekFragment","onRelease saveResult success")
                    }, { error ->
                        toastOnceTime("修改失败!")
                        viewModel.cancelQuickEdit()
                    })
                }
                // Consumes the press even when curEditEvent was null and nothing was saved.
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Both checks read the `intent` property, so the new intent must be stored first.
        setIntent(intent)
        checkIsOpenIntent()
        checkIsViewIntent()
    }
    /**
     * Extras are removed as soon as they are read, so later checks of the same intent do nothing.
     * view_to_open defaults to 5 (day), and a value of 6 is never stored. Returns true only when a
     * day code rebuilt the pager. The event branch returns false, so onCreate still builds the
     * default pager behind the editor.
     */
    private fun checkIsOpenIntent(): Boolean {
        val dayCodeToOpen = intent.getStringExtra("day_code") ?: ""
        val viewToOpen = intent.getIntExtra("view_to_open", 5)
        intent.removeExtra("view_to_open")
        intent.removeExtra("day_code")

        if (dayCodeToOpen.isNotEmpty()) {
            calendar_fab.beVisible()
            if (viewToOpen != 6) {
                getConfig(this).storedView = viewToOpen
            }

            updateViewPager(dayCodeToOpen)
            return true
        }

        val eventIdToOpen = intent.getLongExtra("event_id", 0L)
        val eventOccurrenceToOpen = intent.getLongExtra("event_occurrence_ts", 0L)
        intent.removeExtra("event_id")
        intent.removeExtra("event_occurrence_ts")
        // Both the id and the occurrence must be non-zero; a missing extra reads as 0.
        if (eventIdToOpen != 0L && eventOccurrenceToOpen != 0L) {
            Intent(this, EditEventActivity::class.java).apply {
                putExtra("event_id", eventIdToOpen)
                putExtra("event_occurrence_ts", eventOccurrenceToOpen)
                startActivity(this)
            }
        }
        return false
    }

    private fun checkIsViewIntent() {
        if ((intent?.action == Intent.ACTION_VIEW) && intent.data != null) {
            val uri = intent.data!!
            val uid = if (uri.authority == "com.android.calendar") {
                uri.authority
            } else {
                uri.authority?.substringAfter("@")
            }

            if (uid == "com.android.calendar") {
                // Throws if the URI has no path.
                val path = uri.path!!
                if (path.startsWith("/events")) {
                    // The database lookup runs off the main thread. For a last segment of "42",
                    // the import id becomes "%-42".
                    ensureBackgroundThread {
                        val eventId = uri.lastPathSegment
                        val importId = "%-$eventId"
                        val newEventId = getEventsDB(this).getEventIdWithLastImportId(importId)
                        if (newEventId != null) {
                            Intent(this, EditEventActivity::class.java).apply {
                                putExtra("event_id", newEventId)
                                startActivity(this)
                            }
                        } else {
                            toast(R.string.caldav_event_not_found, Toast.LENGTH_LONG)
                        }
                    }
                } else if (path.startsWith("/time") || intent.extras?.getBoolean("DETAIL_VIEW", false) == true) {
                    val segments = uri.pathSegments
                    val timestamp = segments.last()
                    if (timestamp.areDigitsOnly()) {
                        openDayAt(timestamp.toLong())
                    }
                }
            }
        }
    }

    /**
     * Rebuilds from the new view number, hides go-to-today, and redraws the options menu.
     */
    private fun changeView(viewId:Int) {
        resetActionBarTitle()
        updateView(viewId)
        shouldGoToTodayBeVisible = false
        invalidateOptionsMenu()
    }

    private fun goToToday() = currentFragments.last().goToToday()

    fun showGoToDateDialog() = currentFragments.last().showGoToDateDialog()

    private fun resetActionBarTitle() {
        tv_title.text = getString(R.string.app_launcher_name)
    }

    /**
     * Only requests a menu redraw when the stored item's visibility differs from the requested
     * value.
     */
    fun toggleGoToTodayVisibility(beVisible: Boolean) {
        shouldGoToTodayBeVisible = beVisible
        if (goToTodayButton?.isVisible != beVisible) {
            invalidateOptionsMenu()
        }
    }

    /**
     * View 2 (year) hides the add button. storedView must be written before updateViewPager,
     * because that method reads it to choose the holder and its arguments.
     */
    private fun updateView(view: Int) {
        // no add button in the year view
        calendar_fab.beVisibleIf(view != 2)
        getConfig(this).storedView = view
        updateViewPager()

        if (goToTodayButton?.isVisible == true) {
            shouldGoToTodayBeVisible = false
            invalidateOptionsMenu()
        }
    }

    /**
     * Creates the new root first, then removes each old holder with commitNow, so the container is
     * empty before the add. View 1 receives day_code, and views 5, 4 and 7 receive a start time
     * and a day count. View 4 ignores dayCode and uses getThisWeekDateTime. Views 2 and 3 get an
     * empty bundle.
     */
    private fun updateViewPager(dayCode:String = Formatter.getTodayCode())  {
        val fragment = getFragmentsHolder()
        currentFragments.forEach {
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
        currentFragments.clear()
        currentFragments.add(fragment)

        val bundle = Bundle()
        when (getConfig(this).storedView) {
            1 -> bundle.putString("day_code", dayCode)
            5 -> {
                bundle.putString("week_start_date_time", Formatter.getDateTimeFromCode(dayCode).toString())
                bundle.putInt("week_day_cnt", 1)
                getConfig(this).weeklyViewDays = 1
            }
            4 -> {
                bundle.putString("week_start_date_time", getThisWeekDateTime())
                bundle.putInt("week_day_cnt", 1)
                getConfig(this).weeklyViewDays = 1// 同日视图
            }
            7 -> {
                bundle.putString("week_start_date_time", Formatter.getDateTimeFromCode(dayCode).toString())
                bundle.putInt("week_day_cnt", 3)
                getConfig(this).weeklyViewDays = 3 //3天视图
            }
        }

        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().add(R.id.fragments_holder, fragment).commitNow()
    }

    /**
     * Skips the push when a month holder is already on top, so repeated taps do not stack
     * duplicates.
     */
    fun openMonthFromYearly(dateTime: DateTime) {
        if (currentFragments.last() is MonthFragmentsHolder) {
            return
        }

        val fragment = MonthFragmentsHolder()
        currentFragments.add(fragment)

        val bundle = Bundle()
        bundle.putString("day_code", Formatter.getDayCodeFromDateTime(dateTime))
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().add(R.id.fragments_holder, fragment).commitNow()
        resetActionBarTitle()
        calendar_fab.beVisible()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Always uses a one-day span starting at the tapped date. If commitNow throws, the icon
     * selection and the up arrow are left unchanged.
     */
    private fun openWeekFromMonthly(dateTime: DateTime) {
        val fragment = DayFragmentsHolder()
        getConfig(this).weeklyViewDays = 1
        currentFragments.add(fragment)
        val bundle = Bundle()
        bundle.putString("week_start_date_time", dateTime.toString())
        bundle.putInt("week_day_cnt", 1)
        fragment.arguments = bundle
        try {
            supportFragmentManager.beginTransaction().add(R.id.fragments_holder, fragment).commitNow()
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            iv_day.isSelected = true
            iv_week.isSelected = false
            iv_month.isSelected = false
        } catch (e:Exception){
            return
        }

    }


    /**
     * Starts from Monday noon of the current ISO week, shifted one day back when Sunday is the
     * first day of the week. If that start is more than seven days before now, it moves forward a
     * week. Example: with Sunday first, on a Sunday afternoon, Monday minus one day is a week ago
     * at noon. Now minus seven days is later than that, so the result is today at noon.
     */
    @SuppressLint("SimpleDateFormat")
    private fun getThisWeekDateTime(): String {
        var thisweek = DateTime().withDayOfWeek(1).withHourOfDay(12).minusDays(if (getConfig(this).isSundayFirst) 1 else 0)
        val pastDate = DateTime().minusDays(7)
        val pastDateSec = pastDate.seconds()
        if (pastDateSec > thisweek.seconds()) {
            thisweek = thisweek.plusDays(7)
        }
        return thisweek.toString()
    }

    /**
     * Maps view numbers to holders: 1 month, 2 year, 3 list, 5 and 7 day holder. Everything else,
     * including 4, gets WeekOneDayFragmentsHolder.
     */
    private fun getFragmentsHolder() = when (getConfig(this).storedView) {
        1 -> MonthFragmentsHolder()
        2 -> YearFragmentsHolder()
        3 -> EventListFragment()
        7 -> DayFragmentsHolder()
        5 -> DayFragmentsHolder()
        else -> WeekOneDayFragmentsHolder()
    }

    /**
     * Uses an asynchronous commit, unlike the commitNow calls elsewhere. The popped holder leaves
     * the list at once, and the new top is then refreshed and retitled. The add button stays
     * hidden when the only holder left is the year root.
     */
    private fun removeTopFragment() {
        supportFragmentManager.beginTransaction().remove(currentFragments.last()).commit()
        currentFragments.removeAt(currentFragments.size - 1)
        toggleGoToTodayVisibility(currentFragments.last().shouldGoToTodayBeVisible())

        val last = currentFragments.last()
        last.refreshEvents()
        last.updateActionBarTitle()

        if (last is MonthFragmentsHolder) {
            last.setupWeeklyActionbarTitle()
        }

        calendar_fab.beGoneIf(currentFragments.size == 1 && getConfig(this).storedView == 2)
        supportActionBar?.setDisplayHomeAsUpEnabled(currentFragments.size > 0)
    }

    /**
     * Skipped while a quick edit is active. runOnUiThread lets callers on any thread use it, and
     * the isDestroyed check stops it from touching fragments after teardown.
     */
    private fun refreshViewPager() {
        if (!viewModel.isEditing){
            runOnUiThread {
                if (!isDestroyed) {
                    currentFragments.last().refreshEvents()
                }
            }
        }
    }

    private fun openDayAt(timestamp: Long) {
        // The timestamp arrives in milliseconds, but the day code is built from seconds, hence the
        // division by 1000. The method then forces the day view (5).
        val dayCode = Formatter.getDayCodeFromTS(timestamp / 1000L)
        calendar_fab.beVisible()
        getConfig(this).storedView = 5
        updateViewPager(dayCode)
    }

    override fun onEventChange() {
        refreshViewPager()
    }
}
