/*
 * Renders a quoted voice message as the sender name, an icon and the duration in seconds, with the
 * side image hidden, and starts playback of the stored audio file through AudioManager when the
 * quote is tapped. The icon is an ImageSpan laid over one character of the text.
 */
package com.peldeno.cc.modules.conversation.model

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan

import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.R
import com.peldeno.cc.common.utils.AppUtils
import com.peldeno.cc.data.bean.message.AudioMessageBean
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.imservice.support.audio.AudioManager

object AudioQuoteProvider : BaseQuoteProvider() {
    override fun setQuoteMessageView(baseViewHolder: BaseViewHolder, messageBean: MessageBean) {
        super.setQuoteMessageView(baseViewHolder, messageBean)
        val audioMessage = AudioMessageBean.parseMsgContent(messageBean)

        val msgContent = "${getSenderName(messageBean)}:   ${audioMessage.duration}\""
        // Three spaces follow the colon and the icon covers the second one, leaving a space on
        // each side; for sender "Ann" and duration 12 the text is "Ann:   12\"" and the index is 3
        // + 1 + 1 = 5.
        val indexImageSpan = getSenderName(messageBean).length + ":".length + 1

        val imageSpan = if (AppUtils.isPadBuildType()) {
            ImageSpan(baseViewHolder.itemView.context, R.mipmap.audio_quote_32px, ImageSpan.ALIGN_CENTER)
        } else {
            ImageSpan(baseViewHolder.itemView.context, R.mipmap.audio_quote_42px, ImageSpan.ALIGN_CENTER)
        }
        val msgSpannableString = SpannableString(msgContent)
        msgSpannableString.setSpan(imageSpan, indexImageSpan, indexImageSpan + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        setQuoteText(baseViewHolder, msgSpannableString)
        setQuoteImageGone(baseViewHolder, false)
    }

    override fun onQuoteMessageClick(context: Context, messageBean: MessageBean) {
        val audio = AudioMessageBean.parseMsgContent(messageBean)
        AudioManager.instance().startPlay(audio.historyFilePath, audio.duration, -1)
    }
}
