/*
 * Each form builds a fresh EventsHelper for the context; the @JvmName forms let Java call them.
 */
package com.peldeno.calendar.ext

import android.content.Context
import com.peldeno.calendar.helper.EventsHelper

fun Context.getEventsHelper(): EventsHelper = EventsHelper(this)

val Context.eventsHelper: EventsHelper
    @JvmName("eventsHelperOf") get() = getEventsHelper()

@JvmName("getEventsHelperOf")
fun getEventsHelper(context: Context): EventsHelper = context.getEventsHelper()
