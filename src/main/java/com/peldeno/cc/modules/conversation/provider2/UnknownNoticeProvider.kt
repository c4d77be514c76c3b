/*
 * Shows a notice row whose only filled field is a date line: convert forces showDate to true, then
 * showDateFormat fills tv_date with msgTime in the auto-short format.
 */
package com.peldeno.cc.modules.conversation.provider2

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.peldeno.cc.R
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.common.utils.DateUtil

/**
 * 未处理的通知类型提醒
 */
class UnknownNoticeProvider : BaseItemProvider<MessageBean, BaseViewHolder>() {


    override fun viewType(): Int = 40

    override fun layout(): Int = R.layout.item_chat_unknown_notice

    override fun convert(helper: BaseViewHolder, data: MessageBean, position: Int) {
        readerParentLayout(helper, data, position)
        // This writes to the bound MessageBean, so the flag stays true on later binds of the same
        // message.
        data.showDate = true
        showDateFormat(helper, data)
    }

    fun showDateFormat(helper: BaseViewHolder, data: MessageBean) {
        // Returns early when the layout has no tv_date view.
        val tvDate = helper.getView<TextView>(R.id.tv_date) ?: return
        val time = DateUtil.getTimeStringAutoShort(data.msgTime)
        if (data.showDate) {
            tvDate.visibility = View.VISIBLE
            tvDate.text = time
        } else {
            tvDate.visibility = View.GONE
        }
    }

    private fun readerParentLayout(helper: BaseViewHolder, data: MessageBean, position: Int) {
    }
}
