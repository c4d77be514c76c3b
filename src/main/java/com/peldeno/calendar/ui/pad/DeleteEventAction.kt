/*
 * Deletes the dialog's event through the view model; on success it may also remove the event
 * locally, then broadcasts the change and closes the dialog, while a failure only shows a toast.
 */
package com.peldeno.calendar.ui.pad

import com.blankj.utilcode.util.ToastUtils
import com.peldeno.calendar.CCCalendarSDK
import com.peldeno.calendar.ext.eventsHelper
import com.peldeno.cc.common.http.observer.CCApiObserver

class DeleteEventAction(
    private val fragment: ScheduleEditDialogFragment,
    private val deleteAction: Int,
) : () -> Unit {
    override fun invoke() {
        // The delete request is started by subscribing to it here.
        fragment.viewModel.delete(fragment.mEvent).subscribe(object : CCApiObserver<Any>() {
            override fun onNext(t: Any) {
                // action 2 also removes the event from the local store
                if (deleteAction == 2) {
                    fragment.requireContext().eventsHelper.deleteEvent(fragment.mEvent.id!!, true)
                }

                // Broadcast and dismiss are posted to the UI thread, whichever thread delivers
                // onNext.
                fragment.requireActivity().runOnUiThread {
                    CCCalendarSDK.sendEventChange()
                    fragment.dismiss()
                }
            }

            override fun onFailed(throwable: Throwable?) {
                ToastUtils.showShort(throwable?.message)
            }
        })
    }
}
