/*
 * Shows the user's recent calendar events in a RecyclerView and keeps that list current. When the
 * view is created, initCalendar sets up the adapter with an empty placeholder and starts an
 * immediate sync. It then schedules a repeating sync every five minutes. Each successful
 * syncRecentlyRecently emission leads to refreshSchedule, which queries homeViewModel.getRecently
 * and replaces the adapter data. The fragment also registers as an EventChangeCallback, so
 * reported changes reload the list the same way. Every Rx subscription is bound to ON_DESTROY
 * through RxLifecycleUtils.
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
import com.peldeno.calendar.adapter.ScheduleListAdapter
import com.peldeno.calendar.api.pojo.CalendarEvent
import com.peldeno.calendar.repo.EventsDatabase
import com.peldeno.calendar.ui.phone.EditEventActivity
import com.peldeno.calendar.viewmodel.HomeViewModel
import com.peldeno.cc.common.http.observer.CCApiObserver
import com.peldeno.common.utils.RxLifecycleUtils
import com.peldeno.common.views.enlarge.EnlargeImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Acts as the EventChangeCallback for both CCCalendarSDK and the list adapter, and every such
 * callback ends in refreshSchedule.
 */
class HomeWorkFragment:Fragment(), EventChangeCallback {

    private val homeViewModel by viewModels<HomeViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_calendar_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        view.findViewById<EnlargeImageView>(R.id.calendar_to_list).setOnClickListener {
            CCCalendarSDK.regEventChange(this)
            startActivity(Intent(requireActivity(),HomeScheduleActivity::class.java))
        }

        view.findViewById<EnlargeImageView>(R.id.calendar_to_add).setOnClickListener {
            CCCalendarSDK.regEventChange(this)
            val intent = Intent(requireActivity(), EditEventActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }



        // Must run here rather than in onCreateView, because initCalendar uses requireView to look
        // up the RecyclerView.
        initCalendar()
    }

    /**
     * Assigned only in initCalendar. refreshSchedule and its observers use it, so they must not
     * run before initCalendar has.
     */
    private lateinit var scheduleListAdapter: ScheduleListAdapter
    /**
     * Only the adapter's starting list. Later contents arrive through setNewData, not through this
     * field.
     */
    var scheduleItemBeanList: List<CalendarEvent> = ArrayList()
    fun initCalendar() {
        CCCalendarSDK.regEventChange(this)


        val layoutManagerContent = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_schedule_list).layoutManager = layoutManagerContent
        scheduleListAdapter = ScheduleListAdapter(scheduleItemBeanList, requireContext())
        scheduleListAdapter.setScheduleEventChangeCallback(this)
        requireView().findViewById<RecyclerView>(R.id.rv_schedule_list).adapter = scheduleListAdapter

        // Shows the view model's empty placeholder until the first getRecently query answers.
        scheduleListAdapter.setNewData(homeViewModel.getEmptySchedule())

        //立刻同步日历，然后再查询
        syncRecently()
        // The emitted list is ignored here. The subscription exists only to run the sync and is
        // disposed at ON_DESTROY.
        CCCalendarSDK.syncByUpdateTimeObservable()
            .`as`(RxLifecycleUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : CCApiObserver<List<CalendarEvent>>() {
                override fun onNext(t: List<CalendarEvent>) {
                }
            })

        //每5分钟同步一次
        val proxy = Observable.interval(5, 5, TimeUnit.MINUTES)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(RxLifecycleUtils.bindLifecycle(
                this,
                Lifecycle.Event.ON_DESTROY
            ))

        proxy.subscribe(
            {
                CCCalendarSDK.syncRecentlyRecently()
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(RxLifecycleUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(object : CCApiObserver<List<CalendarEvent>>() {
                        override fun onNext(t: List<CalendarEvent>) {
                            // Reloads the list first, then passes this fragment to
                            // syncByUpdateTime on every periodic emission.
                            refreshSchedule()
                            CCCalendarSDK.syncByUpdateTime(this@HomeWorkFragment)
                        }
                    })
            },
            {
                // Errors from the timer are only printed. An error ends an Rx stream, so the
                // periodic sync would stop.
                it.printStackTrace()
            }
        )
    }

     fun syncRecently() {
        CCCalendarSDK.syncRecentlyRecently()
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(RxLifecycleUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : CCApiObserver<List<CalendarEvent>>() {
                override fun onNext(t: List<CalendarEvent>) {
                    refreshSchedule()
                }
            })
    }


    /**
     * Runs the view model query on each call and delivers results on the main thread. A failure
     * falls back to the empty placeholder rather than keeping older rows.
     */
    fun refreshSchedule() {
        homeViewModel.getRecently()
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(RxLifecycleUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : CCApiObserver<List<CalendarEvent>>() {
                override fun onNext(t: List<CalendarEvent>) {
                    scheduleListAdapter.setNewData(t)
                }

                override fun onFailed(throwable: Throwable) {
                    scheduleListAdapter.setNewData(homeViewModel.getEmptySchedule())
                }
            })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the EventsDatabase instance when this fragment is destroyed.
        EventsDatabase.destroyInstance()
    }

    /**
     * Called for event changes reported through CCCalendarSDK or the adapter. Re-queries instead
     * of patching the list in place.
     */
    override fun onEventChange() {
        refreshSchedule()
    }


}
