/*
 * Binds each Event to an item_event_list row with a round colour dot, the title and the time range
 * text from timeRangStrLong.
 */
package com.peldeno.calendar.adapter

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.calendar.R
import com.peldeno.calendar.ext.config
import com.peldeno.calendar.ext.hexColor
import com.peldeno.calendar.ext.timeRangStrLong
import com.peldeno.calendar.helper.DEFAULT_EVENT_TYPES
import com.peldeno.calendar.model.Event

/**
 * Rows of local events: colour dot, title and time range.
 */
class EventListAdapter2(private val activity: Activity, data: List<Event>) :
    BaseQuickAdapter<Event, BaseViewHolder>(R.layout.item_event_list, data) {
    override fun convert(helper: BaseViewHolder, item: Event) {
        // A new oval drawable is built on every bind, so a recycled row never keeps the previous
        // event's colour.
        val dot = GradientDrawable()
        dot.shape = GradientDrawable.OVAL
        // The colour falls back from remoteColor to the colour of the DEFAULT_EVENT_TYPES entry
        // whose id equals eventType, and then to the configured primary colour.
        dot.setColor(item.remoteColor?.hexColor() ?: DEFAULT_EVENT_TYPES.firstOrNull { it.id == item.eventType }?.color ?: activity.config.primaryColor)
        helper.setImageDrawable(R.id.iv_event_color, dot)
        helper.setText(R.id.tv_name, item.title)
        helper.setText(R.id.tv_time, item.timeRangStrLong(activity))
    }
}
