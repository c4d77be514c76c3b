/*
 * Deletes the activity's current event through its view model. On success it also removes the
 * event from local storage when deleteAction is 2, then broadcasts an event change and finishes
 * the activity. On failure it shows the error message as a toast.
 */
package com.peldeno.calendar.ui.phone

import com.peldeno.calendar.CCCalendarSDK
import com.peldeno.calendar.ext.getEventsHelper
import com.peldeno.cc.common.http.observer.CCApiObserver
import com.peldeno.common.utils.toast.ToastUtils

private class DeleteEventAction(private val activity: EditEventActivity, private val deleteAction: Int) :
        () -> Unit {
    override fun invoke() {
        activity.viewModel.delete(activity.mEvent).subscribe(object : CCApiObserver<Any>() {
            override fun onNext(t: Any) {
                // This delete action also removes the event from the local store
                if (deleteAction == 2) {
                    // The !! throws if the event has no id.
                    activity.getEventsHelper().deleteEvent(activity.mEvent.id!!, true)
                }
                // runOnUiThread runs the block at once when already on the main thread and posts
                // it otherwise, so finish happens on the main thread.
                activity.runOnUiThread {
                    CCCalendarSDK.sendEventChange()
                    activity.finish()
                }
            }

            override fun onFailed(throwable: Throwable?) {
                ToastUtils.show(throwable?.message)
            }
        })
    }
}
