/*
 * Shows only a fixed unsupported-message-type string for a quoted online file, with no sender name
 * and no side image; tapping the quote does nothing.
 */
package com.peldeno.cc.modules.conversation.model

import android.content.Context

import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.CCApplication
import com.peldeno.cc.R
import com.peldeno.cc.data.bean.message.MessageBean

object OnlineFileQuoteProvider : BaseQuoteProvider() {
    override fun setQuoteMessageView(baseViewHolder: BaseViewHolder, messageBean: MessageBean) {
        super.setQuoteMessageView(baseViewHolder, messageBean)
        // The message content is never parsed here, so any msgContent is accepted.
        val msgContent = CCApplication.getContext().getString(R.string.string_un_support_message_type)
        setQuoteText(baseViewHolder, msgContent)
        setQuoteImageGone(baseViewHolder, false)
    }

    override fun onQuoteMessageClick(context: Context, messageBean: MessageBean) {
    }
}
