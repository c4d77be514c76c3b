/*
 * Keeps the device's local calendar in step with a remote schedule service for the logged-in
 * account. Each sync method fetches server events and passes every one to
 * updateLocalEventByRemote, which deletes, inserts or updates the local copy found by its server
 * id. The incremental sync also keeps a saved server timestamp so each call asks only for changes
 * since the last one. Registered EventChangeCallback listeners are told about changes through
 * sendEventChange, one second later on the main thread.
 */
package com.peldeno.calendar

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.Utils
import com.google.gson.reflect.TypeToken
import com.peldeno.calendar.api.RetrofitApi
import com.peldeno.calendar.api.pojo.CalendarEvent
import com.peldeno.calendar.api.pojo.CalendarSyncData
import com.peldeno.calendar.api.pojo.toLocalEvent
import com.peldeno.calendar.config.CalendarConfig
import com.peldeno.calendar.event.ScheduleEvent
import com.peldeno.calendar.ext.getEventsHelper
import com.peldeno.calendar.helper.EventsHelper
import com.peldeno.calendar.helper.ensureBackgroundThread
import com.peldeno.calendar.model.Event
import com.peldeno.common.config.LoginMmkv
import com.peldeno.common.network.http.CCApiTransformer
import com.peldeno.common.network.http.cache.wrapCache
import com.peldeno.common.network.http.observer.CCApiFunction
import com.peldeno.cc.common.http.observer.CCApiObserver
import com.peldeno.common.utils.Formatter
import com.peldeno.common.utils.MD5Util
import com.peldeno.common.utils.RxLifecycleUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

object CCCalendarSDK {

    /**
     * Set by initSDK and null until then.
     */
    var ccCalendarOption: CCCalendarOption? = null
    var calendarSync: CalendarSync? = null

    fun initSDK(option: CCCalendarOption) {
        ccCalendarOption = option
    }

    /**
     * 根据更新时间获取所有
     */
    fun syncByUpdateTime(owner: LifecycleOwner) {
        // The subscription is disposed when the owner reaches ON_DESTROY, and listeners are
        // notified only if the sync returned at least one event.
        syncByUpdateTimeObservable()
            .`as`(RxLifecycleUtils.bindLifecycle(owner, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : CCApiObserver<List<CalendarEvent>>() {
                override fun onNext(t: List<CalendarEvent>) {
                    if (t.isNotEmpty()) {
                        sendEventChange()
                    }
                }
            })
    }

    /**
     * The stored sync time must parse as a Long; it is turned into a date-time code that marks the
     * start of the requested window.
     */
    fun syncByUpdateTimeObservable(): Observable<List<CalendarEvent>> {
        //拿上次记录的同步时间
        val curUpDateTimeStr = CalendarConfig.getSyncCalendarTime()
        //把上次返回的时间戳转换为日期时间码，用于接口
        val dateTimeStartStr = Formatter.getDateTimeCodeFromTS(curUpDateTimeStr.toLong())
        return RetrofitApi.getApiService().syncByUpdateTime(
            LoginMmkv.instance().loginAccount,
            dateTimeStartStr
        )
            .map(object : CCApiFunction<List<CalendarEvent>>() {
                override fun handleData(data: List<CalendarEvent>?) {
                    if (data != null) {
                        for (i in data) {
                            //将同步的事件插入或更新本地
                            updateLocalEventByRemote(i)
                        }
                    }
                    // Saved even when the data is null, so the next incremental sync starts from
                    // this response's server time rather than repeating the same window.
                    CalendarConfig.saveNewestCalendarTime(httpResult.timestamp)
                }
            }).compose(CCApiTransformer())
    }

    /**
     * Like the incremental sync but scoped by a date code; it writes events locally on the io
     * scheduler and does not touch the saved sync time.
     */
    fun syncByPeriodSchedulesObservable(dateCode: String): Observable<List<CalendarEvent>> {
        return RetrofitApi.getApiService().syncPeriodSchedules(
            LoginMmkv.instance().loginAccount,
            dateCode
        )
            .map(object : CCApiFunction<List<CalendarEvent>>() {
                override fun handleData(data: List<CalendarEvent>?) {
                    if (data != null) {
                        for (i in data) {
                            //将同步的事件插入或更新本地
                            updateLocalEventByRemote(i)
                        }
                    }
                }
            }).subscribeOn(Schedulers.io())
    }

    /**
     * 拿近期的日程
     */
    fun syncRecentlyRecently(): Observable<List<CalendarEvent>> {
        // Fetches the recent working schedule and writes each event to the local store on the io
        // scheduler.
        return RetrofitApi.getApiService().getWorkingSchedule(
            LoginMmkv.instance().loginAccount
        )
            .map(object : CCApiFunction<List<CalendarEvent>>() {
                override fun handleData(data: List<CalendarEvent>?) {
                    if (data != null) {
                        for (i in data) {
                            //将同步的事件插入或更新本地
                            updateLocalEventByRemote(i)
                        }
                    }
                }
            }).subscribeOn(Schedulers.io())
    }

    /**
     * Unlike the other fetches, nothing is written locally: the list is copied, a ScheduleEvent
     * carrying the event count is posted, and the result is cached under the MD5 of the login
     * account.
     */
    fun getPadRecently(): Observable<List<CalendarEvent>> {
        return RetrofitApi.getApiService().getWorkingSchedule(
            LoginMmkv.instance().loginAccount
        )
            .map(object : CCApiFunction<List<CalendarEvent>>() {
                override fun formatData(data: List<CalendarEvent>): List<CalendarEvent> {
                    val dataTemp = ArrayList<CalendarEvent>()
                    dataTemp.addAll(data)
                    EventBus.getDefault().post(ScheduleEvent(data.size))
                    return dataTemp
                }
            })
            .wrapCache(
                MD5Util.md5String(LoginMmkv.instance().loginAccount),
                object : TypeToken<List<CalendarEvent>>() {}.type
            )
    }

    /**
     * 根据服务端事件更新本地
     */
    fun updateLocalEventByRemote(it: CalendarEvent) {
        // Events belonging to another account are ignored, so data for a previous login cannot
        // enter the local store.
        if (it.account != LoginMmkv.instance().loginAccount) {
            return
        }
        val helper = EventsHelper(Utils.getApp())
        // The match uses the server id, so a server event is tied to its local row regardless of
        // the local id.
        val localEvent = helper.getEventWithRemoteId(it.id)
        // A deleted server event removes any local copy and never inserts anything.
        if (it.isDeleted()) {
            //服务端已删除，删除本地
            if (localEvent != null) {
                val localId = localEvent.id
                if (localId != null) {
                    Utils.getApp().getEventsHelper().deleteEvent(localId, true)
                }
            }
            return
        }
        // toLocalEvent may give null, in which case nothing is written.
        val updateEvent: Event? = it.toLocalEvent()
        //如果存在，进行更新
        //update local
        if (localEvent != null && updateEvent != null) {
            // Carrying over the local id makes the write target the existing row instead of adding
            // a second one for the same server event.
            updateEvent!!.id = localEvent!!.id
        }
        if (updateEvent != null) {
            Utils.getApp().getEventsHelper().insertOrUpdateEvent(updateEvent!!)
        }
    }

    /**
     * Runs on a background thread. Action types 1 and 0 both go through updateLocalEventByRemote,
     * which checks the deleted flag itself; -1 deletes by server id; any other value changes
     * nothing.
     */
    fun syncCalendarData(calendarSyncData: CalendarSyncData) {
        ensureBackgroundThread {
            val calendarEvent = calendarSyncData.data
            when (calendarSyncData.actionType) {
                1 -> {
                    updateLocalEventByRemote(calendarEvent)
                }
                0 -> {
                    updateLocalEventByRemote(calendarEvent)
                }

                -1 -> {
                    //删除本地
                    val helper = EventsHelper(Utils.getApp())
                    // This path skips the account check done in updateLocalEventByRemote.
                    val localEvent = helper.getEventWithRemoteId(calendarEvent.id)
                    if (localEvent != null) {
                        val localId = localEvent.id
                        if (localId != null) {
                            Utils.getApp().getEventsHelper().deleteEvent(localId, true)
                        }
                    }
                }
            }
            // Listeners are notified for every action type, including ones that changed nothing.
            sendEventChange()
        }
    }

    /**
     * Plain list filled by regEventChange and read on the main thread by sendEventChange.
     */
    private val onEventChanges = mutableListOf<EventChangeCallback>()

    /**
     * Only schedules a change notification; the context is not read.
     */
    fun clear(context: Context) {
        ensureBackgroundThread {
            sendEventChange()
        }
    }

    /**
     * 刷新
     */
    fun sendEventChange(){
        // Each call starts its own timer, so two calls within a second lead to two notifications,
        // each one second after its call.
        Observable.timer(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onEventChanges.forEach {
                    it.onEventChange()
                }
            }
    }

    fun regEventChange(onEventChange: EventChangeCallback) {
        // A listener registered twice is still called once per notification.
        if (!onEventChanges.contains(onEventChange)) {
            onEventChanges.add(onEventChange)
        }
    }

    fun unRegEventChange(onEventChange: EventChangeCallback) {
        if (onEventChanges.contains(onEventChange)) {
            onEventChanges.remove(onEventChange)
        }
    }
}
