/*
 * Handles the result of saving an event: on success it stores the event locally, broadcasts the
 * change and closes the dialog; on failure it shows the error message.
 */
package com.peldeno.calendar.ui.pad

import com.blankj.utilcode.util.ToastUtils
import com.peldeno.calendar.CCCalendarSDK
import com.peldeno.calendar.api.pojo.CalendarEvent
import com.peldeno.cc.common.http.observer.CCApiObserver

class SaveEventObserver(
    private val fragment: ScheduleEditDialogFragment,
    private val wasRepeatable: Boolean,
) : CCApiObserver<CalendarEvent>() {
    override fun onNext(t: CalendarEvent) {
        fragment.storeEvent(wasRepeatable)
        CCCalendarSDK.sendEventChange()
        fragment.dismiss()
    }

    override fun onFailed(throwable: Throwable?) {
        ToastUtils.showShort(throwable?.message)
    }
}
