/*
 * Receives the chosen event type as a JSON string, parses it, stores its id on the edit dialog and
 * refreshes the shown type.
 */
package com.peldeno.calendar.ui.pad

import com.google.gson.Gson
import com.peldeno.calendar.model.EventType
import com.peldeno.common.base.BaseDialogFragment.IDialogCallback

class EventTypeCallback(
    private val fragment: ScheduleEditDialogFragment,
) : IDialogCallback {
    override fun callback(any: Any?) {
        Gson().fromJson((any ?: "") as String, EventType::class.java)?.let { et ->
            fragment.mEventTypeId = et.id!!
            fragment.updateEventType()
        }
    }
}
