/*
 * Fills the child view of a chat bubble for online emoji messages. It loads the emoji image from a
 * URL carried inside the message's JSON content. Taps on the bubble trigger no action from this
 * provider.
 */
package com.peldeno.cc.modules.conversation.provider2

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.peldeno.cc.R
import com.peldeno.cc.common.utils.GlideManager
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.data.bean.message.OnlineEmojiMessageData

class OnlineEmojiMsgProvider(bubbleType: BubbleType) : BaseBubbleProvider(bubbleType)  {
    override fun childLayout(): Int  = R.layout.item_bubble_child_online_emoji

    override fun childViewType(): Int = 12

    override fun childConvert(helper: BaseViewHolder, data: MessageBean, position: Int) {
        val imageView = helper.getView<ImageView>(R.id.iv_chat_pic)
        val messageContent = data.msgContent
        // msgContent is parsed as OnlineEmojiMessageData and data.url is loaded, with the two
        // mipmap images as placeholders. Malformed or empty JSON shows the error image instead.
        val onlineMessageBean = try {
            // Only JsonParseException is caught here. Any other exception thrown by parsing
            // propagates out of childConvert.
            Gson().fromJson(messageContent, OnlineEmojiMessageData::class.java)
        } catch (e: JsonParseException) {
            null
        }
        val url = onlineMessageBean?.data?.url
        if (url == null) {
            // The error image is set directly and the method returns before calling Glide. As a
            // result, no load is started for this view and a recycled view does not keep its
            // previous emoji.
            imageView.setImageResource(R.mipmap.default_pic_error)
            return
        }
        // The first mipmap is shown while loading, and the second one is shown if the URL fails to
        // load.
        GlideManager.loadNormalUrl(
            mContext,
            url,
            imageView,
            R.mipmap.default_pic,
            R.mipmap.default_pic_error
        )
    }

    override fun onBubbleClick(helper: BaseViewHolder, data: MessageBean, position: Int) {

    }
}
