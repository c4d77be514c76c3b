/*
 * Binds each event type row. It shows an oval drawable filled with the type's color and the
 * eventColor text, and puts a check mark on the row whose id equals selectEventId.
 */
package com.peldeno.calendar.ui.phone

import android.graphics.drawable.GradientDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.calendar.R
import com.peldeno.calendar.model.EventType

class EventTypeAdapter(data: MutableList<EventType>, private val selectEventId: Long) :
        BaseQuickAdapter<EventType, BaseViewHolder>(R.layout.item_event_type, data) {
    override fun convert(helper: BaseViewHolder, item: EventType) {
        val mediumMargin = helper.itemView.resources.getDimension(R.dimen.medium_margin)
        val gradientDrawable = GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(item.color);
        helper.setImageDrawable(R.id.iv_event_color, gradientDrawable)
        helper.setText(R.id.tv_event_name, item.eventColor)

        // A type with a null id is never marked, even if selectEventId matches nothing else.
        helper.setVisible(R.id.iv_selected, item.id != null && selectEventId == item.id)
    }


}
