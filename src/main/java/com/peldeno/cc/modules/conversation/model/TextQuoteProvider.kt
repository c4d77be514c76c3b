/*
 * Renders a quoted text message as "sender: content" after the base provider's shared setup, and
 * calls setQuoteImageGone with false. Tapping the quote opens PreviewTextActivity with the raw
 * message content.
 */
package com.peldeno.cc.modules.conversation.model

import android.content.Context
import android.content.Intent
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.modules.conversation.activity.PreviewTextActivity

object TextQuoteProvider : BaseQuoteProvider() {
    override fun setQuoteMessageView(baseViewHolder: BaseViewHolder, messageBean: MessageBean) {
        super.setQuoteMessageView(baseViewHolder, messageBean)
        // Example: if getSenderName returns X and msgContent is "hi", the quote reads "X: hi".
        val text = getSenderName(messageBean) + ": " + messageBean.msgContent
        setQuoteText(baseViewHolder, text)
        setQuoteImageGone(baseViewHolder, false)
    }

    override fun onQuoteMessageClick(context: Context, messageBean: MessageBean) {
        // Passes the unparsed msgContent under the extra key "content".
        context.startActivity(Intent(context, PreviewTextActivity::class.java)
                .putExtra("content", messageBean.msgContent))
    }
}
