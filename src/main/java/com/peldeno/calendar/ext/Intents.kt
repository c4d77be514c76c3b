package com.peldeno.calendar.ext

import android.content.Context
import android.content.Intent
import com.peldeno.calendar.ui.phone.EditEventActivity
import com.peldeno.common.utils.Formatter

/**
 * Opens the editor for a new event on the given day.
 */
fun Context.launchNewEventIntent(dayCode: String = Formatter.getTodayCode()) {
    Intent(this, EditEventActivity::class.java).apply {
        putExtra("new_event_start_ts", getNewEventTimestampFromCode(dayCode))
        putExtra("new_event_set_hour_duration", true)
        startActivity(this)
    }
}
