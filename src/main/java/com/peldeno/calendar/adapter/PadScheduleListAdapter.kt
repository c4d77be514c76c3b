package com.peldeno.calendar.adapter

import android.content.Context
import com.peldeno.calendar.api.pojo.CalendarEvent

/**
 * The tablet card's list, with the rows of the phone card.
 */
class PadScheduleListAdapter(data: List<CalendarEvent>, context: Context) : ScheduleListAdapter(data, context)
