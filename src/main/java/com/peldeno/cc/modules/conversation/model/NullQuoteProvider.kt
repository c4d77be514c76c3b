/*
 * Hides the whole quote block; its overload skips super, so no tap handler is attached here, and
 * onQuoteMessageClick is empty.
 */
package com.peldeno.cc.modules.conversation.model

import android.content.Context

import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.data.bean.message.MessageBean

object NullQuoteProvider : BaseQuoteProvider() {
    fun setQuoteMessageView(baseViewHolder: BaseViewHolder) {
        setQuoteGone(baseViewHolder, false)
    }

    override fun onQuoteMessageClick(context: Context, messageBean: MessageBean) {

    }
}
