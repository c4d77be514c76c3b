/*
 * Shows one stored event read-only. newInstance puts the event id into the arguments, and initView
 * hides the edit and delete buttons. It then reads the event by that id on a background thread and
 * fills the four text fields on the UI thread through the view's post. When no event has that id,
 * nothing is posted and the fields keep the layout's own text.
 */
package com.peldeno.calendar.ui.pad

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.peldeno.calendar.R
import com.peldeno.calendar.ext.getEventsDB
import com.peldeno.calendar.ext.getFormattedMinutes
import com.peldeno.calendar.ext.timeRangStrLong
import com.peldeno.calendar.helper.ensureBackgroundThread
import com.peldeno.common.base.BaseDialogFragment

/**
 * Pad dialog with the details of one stored event: title, time, reminder and description.
 */
class ScheduleViewDialogFragment : BaseDialogFragment() {

    override fun getLayoutResource(): Int = R.layout.activity_view_event

    override fun initView() {
        val view = requireView()
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.iv_edit).visibility = View.GONE
        view.findViewById<View>(R.id.iv_delete).visibility = View.GONE
        val context = requireContext().applicationContext
        // getLong returns 0 when the key is absent; newInstance always sets it.
        val eventId = requireArguments().getLong(EVENT_ID)
        ensureBackgroundThread {
            val event = context.getEventsDB().getEventWithId(eventId) ?: return@ensureBackgroundThread
            view.post {
                // The dialog may have been dismissed while the database was read; then the views
                // are left alone.
                if (!isAdded) return@post
                view.findViewById<TextView>(R.id.tv_event_title).text = event.title
                view.findViewById<TextView>(R.id.tv_event_time).text = event.timeRangStrLong(context)
                view.findViewById<TextView>(R.id.tv_event_remind).text = context.getFormattedMinutes(event.reminder1Minutes, true)
                view.findViewById<TextView>(R.id.tv_event_content).text = event.description
            }
        }
    }

    companion object {
        private const val EVENT_ID = "event_id"

        fun newInstance(eventId: Long): ScheduleViewDialogFragment {
            val fragment = ScheduleViewDialogFragment()
            fragment.arguments = Bundle().apply { putLong(EVENT_ID, eventId) }
            return fragment
        }
    }
}
