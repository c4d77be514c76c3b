/*
 * Renders group notification rows from a MessageBean into a single enlargeable text view. When
 * fromId is 0, the message content is shown with two literal phrases swapped for localized string
 * resources. Otherwise the row shows the sender name followed by a fixed group-change tip.
 */
package com.peldeno.cc.modules.conversation.provider2

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.peldeno.cc.R
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.modules.conversation.data.senderName
import com.peldeno.common.views.enlarge.Enlarge1SpSpxTextView

class NotifyTextProvider : BaseItemProvider<MessageBean,BaseViewHolder>() {

    override fun viewType(): Int = 6

    override fun layout(): Int = R.layout.item_bubble_notify_text

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: MessageBean, position: Int) {
        helper.let { baseViewHolder ->
            readerParentLayout(
                helper,
                data,
                position
            )
            val itemView = baseViewHolder.itemView
            val notifyText = itemView.findViewById<Enlarge1SpSpxTextView>(R.id.tv_notify_text)
            // replace is called with ignoreCase false, so only exact matches of each phrase are
            // swapped. Content that contains neither phrase is shown unchanged.
            val text = if (data.fromId == 0) {
                data.msgContent.replace(
                    "离开群组",
                    itemView.context.getString(R.string.group_user_leave_tips),
                    false).replace(
                    "加入群组",
                    itemView.context.getString(R.string.group_user_append_tips),
                    false
                )
            } else "${data.senderName("  ")}${itemView.context.getString(R.string.chat_group_change_tips)}"
            notifyText.text = text
        }
    }

    private fun readerParentLayout(
        helper: BaseViewHolder?,
        data: MessageBean,
        position: Int) {
    }
}
