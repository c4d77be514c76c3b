/*
 * Shows a list of recent calendar events on the pad home card and keeps it current. After the view
 * is created, initCalendar connects the RecyclerView to an adapter, runs a first sync and starts a
 * five-minute polling loop. Each finished sync, and each onEventChange callback, ends in
 * refreshSchedule, which loads the list from HomeViewModel into the adapter. The two header
 * buttons open the full schedule screen or the event editor, and each registers the fragment for
 * change callbacks first. Every Rx chain is bound to ON_DESTROY through bindLifecycle.
 */
package com.peldeno.calendar.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldeno.calendar.CCCalendarSDK
import com.peldeno.calendar.EventChangeCallback
import com.peldeno.calendar.R
import com.peldeno.calendar.adapter.PadScheduleListAdapter
import com.peldeno.calendar.api.pojo.CalendarEvent
import com.peldeno.calendar.repo.EventsDatabase
import com.peldeno.calendar.ui.phone.EditEventActivity
import com.peldeno.calendar.viewmodel.HomeViewModel
import com.peldeno.cc.common.http.observer.CCApiObserver
import com.peldeno.common.utils.RxLifecycleUtils.bindLifecycle
import com.peldeno.common.views.enlarge.EnlargeImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class PadHomeWorkCardViewFragment : Fragment(), EventChangeCallback {

    /**
     * Assigned only in initCalendar. refreshSchedule and onEventChange both read it, so calling
     * either before initCalendar throws UninitializedPropertyAccessException.
     */
    private lateinit var scheduleListAdapter: PadScheduleListAdapter
    /**
     * The adapter starts with this empty list. Later data goes in through setNewData, so
     * reassigning this field does not change the list on screen.
     */
    var scheduleItemBeanList: List<CalendarEvent> = ArrayList()

    private val homeViewModel: HomeViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_calendar_home_pad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers this fragment as the EventChangeCallback before opening the screen;
        // onEventChange then reloads the list.
        requireView().findViewById<EnlargeImageView>(R.id.iv_more).setOnClickListener {
            CCCalendarSDK.regEventChange(this)
            startActivity(
                Intent(
                    requireActivity(),
                    HomeScheduleActivity::class.java
                )
            )
        }

        requireView().findViewById<EnlargeImageView>(R.id.iv_add).setOnClickListener {
            CCCalendarSDK.regEventChange(this)
            val intent = Intent(requireActivity(), EditEventActivity::class.java)
            // Unlike the schedule screen above, the editor is started with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        initCalendar()
    }

    /**
     * Calls requireView, so it must run only after the view exists; onViewCreated calls it as its
     * last step.
     */
    fun initCalendar() {
        CCCalendarSDK.regEventChange(this)
        requireView().findViewById<RecyclerView>(R.id.rv_schedule_list).layoutManager =
            LinearLayoutManager(requireContext())
        scheduleListAdapter = PadScheduleListAdapter(scheduleItemBeanList, requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_schedule_list).adapter = scheduleListAdapter

        //这里添加拉取数据
        syncRecently()

        //按更新事件拉取数据，保证数据最新
        CCCalendarSDK.syncByUpdateTimeObservable().`as`(bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : CCApiObserver<List<CalendarEvent>>() {
                // The emitted events are ignored; subscribing only serves to start the sync by
                // update time.
                override fun onNext(calendarEvents: List<CalendarEvent>) {
                }
            })

        //每5分钟拉取一次最近日程
        Observable.interval(5, 5, TimeUnit.MINUTES)
            .observeOn(AndroidSchedulers.mainThread()).`as`(bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(
                {
                    // The initial delay and the period are both 5 minutes. So the first poll fires
                    // 5 minutes after initCalendar, then at 10, 15 and so on, and the immediate
                    // load comes from syncRecently. Each tick starts a new recent-events sync,
                    // observed on the main thread.
                    CCCalendarSDK.syncRecentlyRecently().observeOn(AndroidSchedulers.mainThread()).`as`(
                        bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
                    )
                        .subscribe(object : CCApiObserver<List<CalendarEvent>>() {
                            override fun onNext(calendarEvents: List<CalendarEvent>) {
                                refreshSchedule()
                                // After the list is reloaded, a sync by update time starts with
                                // this fragment passed as its callback.
                                CCCalendarSDK.syncByUpdateTime(this@PadHomeWorkCardViewFragment);
                            }
                        })
                }, {
                    it.printStackTrace()
                }
            )
    }

    /**
     * Fetches recent events once and reloads the list when they arrive. The emitted list itself is
     * not used, because refreshSchedule reads the data again through the view model.
     */
    fun syncRecently() {
        CCCalendarSDK.syncRecentlyRecently()
            .observeOn(AndroidSchedulers.mainThread()).`as`(bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : CCApiObserver<List<CalendarEvent>>() {
                override fun onNext(calendarEvents: List<CalendarEvent>) {
                    refreshSchedule()
                }
            })
    }

    internal fun refreshSchedule() {
        homeViewModel.getPadRecently().observeOn(AndroidSchedulers.mainThread())
            .`as`(bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(
                object : CCApiObserver<List<CalendarEvent>>() {

                    override fun onNext(calendarEvents: List<CalendarEvent>) {
                        scheduleListAdapter.setNewData(calendarEvents);
                    }

                    // On failure the adapter gets the view model's empty schedule, so rows from an
                    // earlier load do not stay on screen.
                    override fun onFailed(throwable: Throwable?) {
                        //handle exception case
                        scheduleListAdapter.setNewData(homeViewModel.getEmptySchedule())
                    }
                }
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventsDatabase.destroyInstance()
    }

    /**
     * Reached through the registration done by regEventChange; it reloads the visible list.
     */
    override fun onEventChange() {
        refreshSchedule()
    }
}
