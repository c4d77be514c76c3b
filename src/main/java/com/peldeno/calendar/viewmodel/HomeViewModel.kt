/*
 * Fetches the logged-in account's working schedule and shapes it for display behind a cache keyed
 * by that account. The phone path inserts a date header before each day's first event, or a single
 * placeholder when the list is empty; the pad path returns the list unchanged. Both paths post a
 * ScheduleEvent with the raw count on the EventBus.
 */
package com.peldeno.calendar.viewmodel

import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.peldeno.calendar.api.RetrofitApi
import com.peldeno.calendar.api.pojo.CalendarEvent
import com.peldeno.calendar.event.ScheduleEvent
import com.peldeno.common.config.LoginMmkv
import com.peldeno.common.network.http.cache.wrapCache
import com.peldeno.common.network.http.observer.CCApiFunction
import com.peldeno.common.utils.DateUtil
import com.peldeno.common.utils.MD5Util
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class HomeViewModel : ViewModel() {

    /**
     * Builds the one-item list shown when nothing is scheduled: a single entry stamped with the
     * current time.
     */
    fun getEmptySchedule(): List<CalendarEvent> {
        val scheduleBeans = ArrayList<CalendarEvent>()
        val temp = CalendarEvent()
        val date = Date()
        temp.startTime = DateUtil.getTimeString(date)
        // -1 marks the placeholder, while formatScheduleList gives date headers type 0.
        temp.itemType = -1
        scheduleBeans.add(temp)
        return scheduleBeans
    }

    /**
     * 获取近期日程
     */
    fun getRecently(): Observable<List<CalendarEvent>> {
        val remoteObservable = RetrofitApi.getApiService().getWorkingSchedule(LoginMmkv.instance().loginAccount).map(object :
            CCApiFunction<List<CalendarEvent>>() {
            override fun formatData(data: List<CalendarEvent>): List<CalendarEvent> {
                val dataTemp = ArrayList<CalendarEvent>()
                dataTemp.addAll(data)
                // The count is taken before any placeholder or header is added, so an empty
                // schedule reports zero.
                EventBus.getDefault().post(ScheduleEvent(data.size))
                return if (data.isEmpty()) {
                    dataTemp.addAll(getEmptySchedule())// 没有日程时添加一条今天的占位数据
                    dataTemp
                } else formatScheduleList(dataTemp)
            }
        })

        // The Gson list type is passed to the cache wrapper along with a key, the MD5 of the login
        // account.
        val type = object : TypeToken<List<CalendarEvent?>?>() {}.type
        return remoteObservable.wrapCache(MD5Util.md5String(LoginMmkv.instance().loginAccount), type)
    }

    /**
     * 平板专用获取日程
     */
    fun getPadRecently(): Observable<List<CalendarEvent>> {
        val remoteObservable =
            RetrofitApi.getApiService().getWorkingSchedule(LoginMmkv.instance().loginAccount).map(object :
                CCApiFunction<List<CalendarEvent>>() {
                override fun formatData(data: List<CalendarEvent>): List<CalendarEvent> {
                    val dataTemp = ArrayList<CalendarEvent>()
                    dataTemp.addAll(data)
                    EventBus.getDefault().post(ScheduleEvent(data.size))
                    return dataTemp
                }
            })
        val type = object : TypeToken<List<CalendarEvent?>?>() {}.type
        // Uses the same cache key as getRecently, although this list has no headers or
        // placeholder.
        return remoteObservable.wrapCache(MD5Util.md5String(LoginMmkv.instance().loginAccount), type)
    }

    // 格式化数据
    private fun formatScheduleList(data: List<CalendarEvent>): List<CalendarEvent> {
        // Inserts a header before the first event of each day. For example, events on days A, A, B
        // become [header A, A1, A2, header B, B1].
        val scheduleBeans = ArrayList<CalendarEvent>()
        scheduleBeans.addAll(data)
        // Holds the distinct days, in order of first appearance, formatted from each startTime.
        val dateList = ArrayList<String>()
        for (scheduleBean: CalendarEvent? in scheduleBeans) {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val dateStr = sdf.format(DateUtil.strToDate(scheduleBean!!.startTime))
            if (!dateList.contains(dateStr)) {
                dateList.add(dateStr)
            }
        }
        for (str: String in dateList) {
            for (i in scheduleBeans.indices) {
                val scheduleBean = scheduleBeans[i]
                val sdf = SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.getDefault()
                )
                val timeStr = sdf.format(scheduleBean!!.startDate!!)
                if (timeStr == str) {
                    val titleScheduleBean = CalendarEvent()
                    titleScheduleBean.title = str
                    titleScheduleBean.itemType = 0
                    // The header's startTime is midnight of its day, and its title is the day
                    // string.
                    titleScheduleBean.startTime =
                        DateUtil.getTimeString(DateUtil.strToDate("$str 00:00:00"), "yyyy-MM-dd HH:mm:ss")
                    // Inserting shifts later items right by one, and the break ends this day's
                    // scan so the shifted indices are not revisited.
                    scheduleBeans.add(i, titleScheduleBean)
                    break
                }
            }
        }
        return scheduleBeans
    }
}
