/*
 * Shows one stored event, looked up by the "event_id" extra. The event and all event types load on
 * a background thread, and the view fields are filled afterwards on the UI thread. Edit opens
 * EditEventActivity with the same id and closes this screen. Delete asks through
 * DeleteEventDialog, deletes through the view model, and on success may also remove the local
 * copy, then signals a change and closes. mEvent is written on the background thread and read by
 * the click handlers, so edit and delete do nothing until loading ends.
 */
package com.peldeno.calendar.ui.phone

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.activity.viewModels
import androidx.collection.LongSparseArray
import com.blankj.utilcode.util.ToastUtils
import com.peldeno.calendar.CCCalendarSDK
import com.peldeno.calendar.R
import com.peldeno.calendar.dialog.DeleteEventDialog
import com.peldeno.calendar.ext.config
import com.peldeno.calendar.ext.eventsHelper
import com.peldeno.calendar.ext.getEventTypesDB
import com.peldeno.calendar.ext.getEventsDB
import com.peldeno.calendar.ext.getFormattedMinutes
import com.peldeno.calendar.ext.hexColor
import com.peldeno.calendar.ext.timeRangStrLong
import com.peldeno.calendar.helper.ensureBackgroundThread
import com.peldeno.calendar.model.Event
import com.peldeno.calendar.model.EventType
import com.peldeno.calendar.viewmodel.EditEventModel
import com.peldeno.common.base.BaseCommonActivity
import com.peldeno.cc.common.http.observer.CCApiObserver
import com.peldeno.common.views.enlarge.EnlargeImageView
import com.peldeno.common.views.enlarge.EnlargeNormalSpxTextView

class ViewEventActivity : BaseCommonActivity() {

    /**
     * Null until the background load finishes, or when no event has that id.
     */
    private var mEvent: Event? = null
    private var mStoredEventTypes = ArrayList<EventType>()
    /**
     * Event type id to color, filled inside the event-type callback in refreshEvent.
     */
    private var eventTypeColors = LongSparseArray<Int>()
    private val viewModel: EditEventModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_event)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT

        val intent = intent ?: return
        // 0L when the extra is missing.
        val eventId = intent.getLongExtra("event_id", 0L)
        ensureBackgroundThread {
            mStoredEventTypes = ArrayList(getEventTypesDB().getEventTypes())
            mEvent = getEventsDB().getEventWithId(eventId)
            // Only a nonzero id that finds nothing closes the screen. An id of 0 leaves it open
            // with empty fields.
            if (eventId != 0L && mEvent == null) {
                finish()
                return@ensureBackgroundThread
            }

            val default = mStoredEventTypes.firstOrNull { it.id == config.lastUsedLocalEventTypeId }

            runOnUiThread {
                // The activity may already be closing by the time loading ends, so the views are
                // left alone then.
                if (!isDestroyed && !isFinishing) {
                    mEvent?.let { refreshEvent(it) }
                }
            }
        }

        // Lets a long description scroll inside its own view.
        findViewById<EnlargeNormalSpxTextView>(R.id.tv_event_content).movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<EnlargeImageView>(R.id.iv_edit).setOnClickListener {
            if (mEvent != null) {
                val editEvent = Intent(this, EditEventActivity::class.java)
                editEvent.putExtra("event_id", mEvent!!.id)
                startActivity(editEvent)
                // This screen closes, so going back from the editor skips it.
                finish()
            }
        }
        findViewById<EnlargeImageView>(R.id.iv_delete).setOnClickListener {deleteEvent()}
        findViewById<EnlargeImageView>(R.id.iv_close).setOnClickListener {finish()}
    }

    private fun refreshEvent(event: Event) {
        findViewById<EnlargeNormalSpxTextView>(R.id.tv_event_content).setText(event.description)
        findViewById<EnlargeNormalSpxTextView>(R.id.tv_event_title).setText(event.title)
        findViewById<EnlargeNormalSpxTextView>(R.id.tv_event_time).setText(event.timeRangStrLong(this))
        findViewById<EnlargeNormalSpxTextView>(R.id.tv_event_remind).setText(getFormattedMinutes(event.reminder1Minutes, true))
        // Colors are set only inside this callback, after the event types arrive.
        eventsHelper.getEventTypes(this, false) {eventTypes ->
            eventTypes.forEach { eventType -> eventTypeColors.put(eventType.id!!, eventType.color) }
            findViewById<EnlargeNormalSpxTextView>(R.id.tv_event_color).setText(event.eventColorName)

            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.OVAL
            // A remote color wins. Otherwise the event type's color is used, or
            // config.primaryColor if that type id is missing. For example, with no remoteColor and
            // eventType 5 not in the map, the circle is primaryColor.
            val integer: Int = event.remoteColor?.hexColor()
                ?: eventTypeColors.get(event.eventType, config.primaryColor)
            drawable.setColor(integer)
            findViewById<EnlargeImageView>(R.id.iv_event_color).setImageDrawable(drawable)
        }
    }

    private fun deleteEvent() {
        val event = mEvent ?: return
        // The flag is true for repeating events (repeatInterval > 0). The dialog hands back an Int
        // delete action, which is passed to the observer.
        DeleteEventDialog(this, arrayListOf(event.id!!), event.repeatInterval > 0) {
            viewModel.delete(event).subscribe(DeleteObserver(it, this, event))
        }
    }

    /**
     * Holds the activity and the event so the result can close the screen and clean up.
     */
    private class DeleteObserver(private val deleteAction: Int, private val activity: ViewEventActivity, private val event: Event) : CCApiObserver<Any>() {
        override fun onNext(t: Any) {
            // Only action 2 also removes the local copy through eventsHelper; other actions skip
            // that here.
            if (deleteAction == 2) {
                activity.eventsHelper.deleteEvent(event.id!!, true)
            }
            // sendEventChange and finish run on the UI thread, whichever thread delivers onNext.
            activity.runOnUiThread {
                CCCalendarSDK.sendEventChange()
                activity.finish()
            }
        }

        /**
         * On failure only a toast with the error message is shown, and the screen stays open.
         */
        override fun onFailed(throwable: Throwable?) {
            ToastUtils.showShort(throwable?.message)
        }
    }
}
