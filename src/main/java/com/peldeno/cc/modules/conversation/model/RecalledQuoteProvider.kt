/*
 * Shows the quote area of a recalled message: it sets the localized withdrawn-tip text and calls
 * setQuoteImageGone with false. It takes no message, so the view never depends on the quoted
 * content.
 */
package com.peldeno.cc.modules.conversation.model

import android.content.Context
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.R
import com.peldeno.cc.data.bean.message.MessageBean

object RecalledQuoteProvider : BaseQuoteProvider() {
    fun setQuoteMessageView(baseViewHolder: BaseViewHolder) {
        val text = baseViewHolder.itemView.context.getString(R.string.chat_quote_withdrawTips)
        setQuoteText(baseViewHolder, text)
        setQuoteImageGone(baseViewHolder, false)
    }

    /**
     * Tapping a recalled quote does nothing.
     */
    override fun onQuoteMessageClick(context: Context, messageBean: MessageBean) {}
}
