package com.peldeno.calendar.helper

import android.app.Activity
import android.content.Context
import com.peldeno.calendar.CCCalendarSDK
import com.peldeno.calendar.R
import com.peldeno.calendar.ext.getEventTypesDB
import com.peldeno.calendar.ext.getEventsDB
import com.peldeno.calendar.ext.toast
import com.peldeno.calendar.model.Event
import com.peldeno.calendar.model.EventType

/**
 * Reads and writes local events. The list-style calls work on a background thread and hand their
 * result to a callback; the single-event calls run on the calling thread, which must not be the
 * main one.
 */
class EventsHelper(val context: Context) {
    private val eventsDB = context.getEventsDB()

    fun getEventWithRemoteId(remoteId: String?): Event? {
        if (remoteId == null) {
            return null
        }
        return eventsDB.getEventWithRemoteId(remoteId)
    }

    /**
     * Stores a new event (null id) or replaces the row with the event's id. Returns the row id.
     */
    fun insertOrUpdateEvent(event: Event): Long {
        val id = eventsDB.insertOrUpdate(event)
        event.id = id
        return id
    }

    /**
     * showToasts confirms the update to the user; sendBroadcast tells the registered change
     * callbacks once the event is stored.
     */
    fun updateEvent(event: Event, showToasts: Boolean = false, sendBroadcast: Boolean = true) {
        insertOrUpdateEvent(event)
        if (showToasts) {
            context.toast(R.string.event_updated)
        }
        if (sendBroadcast) {
            CCCalendarSDK.sendEventChange()
        }
    }

    fun deleteEvent(id: Long, sendBroadcast: Boolean) = deleteEvents(listOf(id), sendBroadcast)

    fun deleteEvents(ids: List<Long>, sendBroadcast: Boolean) {
        if (ids.isEmpty()) {
            return
        }
        eventsDB.deleteEvents(ids)
        if (sendBroadcast) {
            CCCalendarSDK.sendEventChange()
        }
    }

    /**
     * Events touching the span fromTS..toTS (seconds), earliest first.
     */
    fun getEvents(fromTS: Long, toTS: Long, callback: (ArrayList<Event>) -> Unit) {
        ensureBackgroundThread {
            callback(ArrayList(eventsDB.getEventsFromTo(fromTS, toTS)))
        }
    }

    /**
     * All local events, latest start first.
     */
    fun allEventsDesc(callback: (List<Event>) -> Unit) {
        ensureBackgroundThread {
            callback(eventsDB.getAllEventsDesc())
        }
    }

    /**
     * The stored event types, handed to the callback on the main thread; filterDuplicates drops a
     * type whose title (ignoring case) an earlier one already has.
     */
    fun getEventTypes(activity: Activity, filterDuplicates: Boolean, callback: (eventTypes: ArrayList<EventType>) -> Unit) {
        ensureBackgroundThread {
            var eventTypes = context.getEventTypesDB().getEventTypes()
            if (filterDuplicates) {
                eventTypes = eventTypes.distinctBy { it.title?.lowercase() }
            }
            activity.runOnUiThread {
                callback(ArrayList(eventTypes))
            }
        }
    }
}
