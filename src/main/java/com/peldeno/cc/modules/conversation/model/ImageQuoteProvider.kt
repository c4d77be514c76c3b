/*
 * Shows a quoted image as the sender name followed by a thumbnail, and opens the single-image
 * browser when tapped. The click handler fills the parsed ImageMessageBean with the quoted
 * message's identity fields so the browser receives one Serializable object.
 */
package com.peldeno.cc.modules.conversation.model

import android.content.Context
import android.content.Intent

import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.data.bean.message.ImageMessageBean
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.modules.conversation.data.isMyMessage
import com.peldeno.cc.modules.image.BrowserSingleImagesActivity

import java.io.Serializable

object ImageQuoteProvider : BaseQuoteProvider() {
    override fun setQuoteMessageView(baseViewHolder: BaseViewHolder, messageBean: MessageBean) {
        super.setQuoteMessageView(baseViewHolder, messageBean)
        val imageMsg = ImageMessageBean.parseMsgContent(messageBean)
        // The text is only the name and colon; the picture itself goes into the side view.
        val msgContent = getSenderName(messageBean) + ": "
        setQuoteText(baseViewHolder, msgContent)
        // setQuoteImage makes the side view visible before loading thumbUrl, passing default_pic
        // to the loader.
        setQuoteImage(baseViewHolder, imageMsg.thumbUrl)
    }

    override fun onQuoteMessageClick(context: Context, messageBean: MessageBean) {
        val intent = Intent(context, BrowserSingleImagesActivity::class.java)
        val imageMsg = ImageMessageBean.parseMsgContent(messageBean)
        imageMsg.apply {
            fromId = messageBean.fromId
            toId = messageBean.toId
            msgType = messageBean.msgType
            // 402: own message shown on the right, 401: others on the left
            if (messageBean.isMyMessage()) {
                disPlayType = 402
            } else {
                disPlayType = 401
            }
            sessionKeyId = messageBean.sessionKeyId
            id = messageBean.id
            sendContent = messageBean.sendContent
            msgContent = messageBean.msgContent
            msgId = messageBean.msgId
        }
        // The cast requires ImageMessageBean to be Serializable; otherwise it throws
        // ClassCastException when the quote is tapped.
        intent.putExtra("image_data", imageMsg as Serializable)
        context.startActivity(intent)
    }
}
