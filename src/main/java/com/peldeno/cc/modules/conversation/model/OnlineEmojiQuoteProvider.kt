/*
 * Shows a quoted online emoji as the sender name, a localized emoji label and the emoji's attr
 * text, parsed from the JSON in msgContent with Gson.
 */
package com.peldeno.cc.modules.conversation.model

import android.content.Context

import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.peldeno.cc.CCApplication
import com.peldeno.cc.R
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.data.bean.message.OnlineEmojiMessageData

object OnlineEmojiQuoteProvider : BaseQuoteProvider() {
    override fun setQuoteMessageView(baseViewHolder: BaseViewHolder, messageBean: MessageBean) {
        super.setQuoteMessageView(baseViewHolder, messageBean)
        try {
            val emojiMessage = Gson().fromJson(messageBean.msgContent, OnlineEmojiMessageData::class.java)
            val msgContent = getSenderName(messageBean) + ": " + CCApplication.getContext().getString(R.string.chat_emoji_message) + " " + emojiMessage.data.attr
            setQuoteText(baseViewHolder, msgContent)
            setQuoteImageGone(baseViewHolder, false)
        } catch (ex: Exception) {
            NullQuoteProvider.setQuoteMessageView(baseViewHolder)
            ex.printStackTrace()
        }
    }

    override fun onQuoteMessageClick(context: Context, messageBean: MessageBean) {
    }
}
