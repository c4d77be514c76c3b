/*
 * Binds reminder rows: each minute value goes through getFormattedMinutes to become a label, and
 * only rows whose value exactly equals selectReminderMin show the check mark.
 */
package com.peldeno.calendar.ui.phone

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.calendar.R
import com.peldeno.calendar.ext.getFormattedMinutes

class ReminderAdapter(data: MutableList<Int>, private val selectReminderMin: Int) :
        BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_reminder, data) {
    override fun convert(helper: BaseViewHolder, item: Int) {
        val context = helper.itemView.context;
        helper.setText(R.id.tv_event_name, getFormattedMinutes(context, item, true))

        helper.setVisible(R.id.iv_selected, selectReminderMin == item)
    }
}
