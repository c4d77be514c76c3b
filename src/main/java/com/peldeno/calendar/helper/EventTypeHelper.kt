/*
 * Defines the four default event types and maps a color string back to one of their ids, matching
 * on the parsed color integer.
 */
package com.peldeno.calendar.helper

import android.graphics.Color
import com.peldeno.calendar.R
import com.peldeno.calendar.model.EventType
import com.peldeno.common.utils.CCUtils

/**
 * Labels come from string resources, so they are read once, when this file's top-level values are
 * first initialized.
 */
val DEFAULT_EVENT_TYPES: MutableList<EventType> = mutableListOf(
    EventType(
        1L,
        CCUtils.getContext().getString(R.string.blue_event),
        Color.parseColor("#3071F2")
    ),
    EventType(
        2L,
        CCUtils.getContext().getString(R.string.green_event),
        Color.parseColor("#09B396")
    ),
    EventType(
        3L,
        CCUtils.getContext().getString(R.string.yellow_event),
        Color.parseColor("#FAAF19")
    ),
    EventType(
        4L,
        CCUtils.getContext().getString(R.string.red_event),
        Color.parseColor("#FF4C4C")
    )
)

/**
 * Values are lists, so the lookup below takes the first match.
 */
val DEFAULT_EVENT_TYPES_MAP = DEFAULT_EVENT_TYPES.groupBy { it.color }

// Falls back to the first default type (id 1) for unknown or unparsable colors.
fun getEventTypeIdByColor(colorStr: String): Long {
    return try {
        // For example, "#09B396" parses to the green type's color and yields id 2.
        DEFAULT_EVENT_TYPES_MAP[Color.parseColor(colorStr)]?.get(0)?.id ?: 1L
    } catch (e: Exception) {
        // Color.parseColor throws on strings it cannot parse.
        1L
    }
}
