/*
 * Holds calendar screen state as LiveData: a header title built from one date or a date range, and
 * the quick-edit state. quickEditCalendar stores the event and posts EDITING, while
 * cancelQuickEdit and applyQuickEdit clear it and post CANCEL or APPLY. All three reset
 * isEventOverlap. isEditing reads curEditEvent directly, so it changes at once, while action
 * reaches observers later through postValue.
 */
package com.peldeno.calendar.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.StringUtils
import com.peldeno.calendar.R
import com.peldeno.calendar.model.Event
import com.peldeno.common.utils.Formatter
import com.peldeno.common.utils.locale.LocaleManagerUtil
import org.joda.time.DateTime

class SimpleCalendarViewModel : ViewModel() {
    val titleLiveData = MutableLiveData<String>()

    val isShowGotoTodayLiveData = MutableLiveData(false)
    val newScheduleLiveData = MutableLiveData<Long>()
    val viewScheduleLiveData = MutableLiveData<Event>()
    val viewScheduleFromMonthly = MutableLiveData<DateTime>()

    /**
     * Updated only with postValue, so observers get the value on the main thread, and quick
     * successive posts may collapse into the last one.
     */
    var action = MutableLiveData(CalendarEditAction.NONE)
    var isEventOverlap = false

    // 当前正在快速编辑的日程，为空表示不在编辑状态
   var curEditEvent: Event? = null

    fun cancelQuickEdit() {
        isEventOverlap = false
        action.postValue(CalendarEditAction.CANCEL)
        curEditEvent = null
    }

    fun applyQuickEdit() {
        isEventOverlap = false
        action.postValue(CalendarEditAction.APPLY)
        curEditEvent = null
    }

    fun quickEditCalendar(event: Event) {
        isEventOverlap = false
        curEditEvent = event
        action.postValue(CalendarEditAction.EDITING)
    }

    /**
     * True from quickEditCalendar until the next cancel or apply call.
     */
    val isEditing: Boolean get() {
        return curEditEvent != null
    }

    /**
     * Only monthOfYear is compared, so the year plays no part in choosing the branch. In a Chinese
     * locale one month shows the year, the year string and the month name, and two months show
     * "start - end" month names. In other locales numbers are used: March to April 2024 gives
     * "3-4", and March alone gives "2024-3".
     */
    fun refreshDateTitle(context: Context, startDateTime: DateTime, endDateTime: DateTime) {
        val startMonth = Formatter.getMonthName(context, startDateTime.monthOfYear)
        if (LocaleManagerUtil.instance().isChineseLocale) {
            if (startDateTime.monthOfYear == endDateTime.monthOfYear) {
                titleLiveData.postValue(startDateTime.year.toString() + StringUtils.getString(R.string.time_year) + startMonth)

            } else {
                val endMonth = Formatter.getMonthName(context, endDateTime.monthOfYear)
                titleLiveData.postValue("$startMonth - $endMonth")
            }
        } else {
            if (startDateTime.monthOfYear == endDateTime.monthOfYear) {
                titleLiveData.postValue(startDateTime.year.toString() + "-" + startDateTime.monthOfYear)
            } else {
                titleLiveData.postValue(startDateTime.monthOfYear.toString() + "-" + endDateTime.monthOfYear.toString())
            }
        }
    }

    /**
     * Single-date form of the title, matching the same-month branch above.
     */
    fun refreshDateTitle(context: Context, currentDateTime: DateTime) {
        val curMonth = Formatter.getMonthName(context, currentDateTime.monthOfYear)

        if (LocaleManagerUtil.instance().isChineseLocale) {
            titleLiveData.postValue(currentDateTime.year.toString() + StringUtils.getString(R.string.time_year) + curMonth)
        } else {
            titleLiveData.postValue(currentDateTime.year.toString() + "-" + currentDateTime.monthOfYear)
        }
    }

}
