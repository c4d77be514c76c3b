/*
 * Handles the save result for EditEventActivity. On success it has the activity store the event,
 * passing the repeatable flag given at construction, and then broadcasts an event change. On
 * failure it shows the error message as a toast.
 */
package com.peldeno.calendar.ui.phone

import com.peldeno.calendar.CCCalendarSDK
import com.peldeno.calendar.api.pojo.CalendarEvent
import com.peldeno.cc.common.http.observer.CCApiObserver
import com.peldeno.common.utils.toast.ToastUtils

class SaveEventObserver(private val activity: EditEventActivity, private val wasRepeatable: Boolean) :
        CCApiObserver<CalendarEvent>() {
    override fun onNext(t: CalendarEvent) {
        activity.storeEvent(wasRepeatable)
        CCCalendarSDK.sendEventChange()
    }

    override fun onFailed(throwable: Throwable?) {
        ToastUtils.show(throwable?.message)
    }
}
