/*
 * Renders a bubble for a message with no dedicated layout: it only sets the text colour and wires
 * a long press to the tag popup, so the text shown is whatever the layout holds.
 */
package com.peldeno.cc.modules.conversation.provider2

import androidx.core.content.res.ResourcesCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.R
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.common.views.spEditText.view.SpXTextView

class UnknownMsgProvider(bubbleType: BubbleType) : BaseBubbleProvider(bubbleType) {

    override fun childLayout(): Int = R.layout.item_bubble_child_unknown_text

    override fun childViewType(): Int = 30

    override fun childConvert(helper: BaseViewHolder, data: MessageBean, position: Int) {
        val tvChatText = helper.getView<SpXTextView>(R.id.tv_chat_text)

        //内容字体颜色
        val textColor: Int = ResourcesCompat.getColor(mContext.resources, R.color.colorMainText, null)

        tvChatText.setTextColor(textColor)

        // Returning true consumes the long press so no click follows it.
        tvChatText.setOnLongClickListener {
            showTagPopWindow(it, data)
            true
        }
    }
}
