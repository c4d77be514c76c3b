package com.peldeno.cc.modules.conversation.provider2

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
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
        // mipmap images as placeholders. Malformed JSON is not caught here, so it throws during
        // binding.
        val onlineMessageBean =
            Gson().fromJson(messageContent, OnlineEmojiMessageData::class.java)
        GlideManager.loadNormalUrl(
            mContext,
            onlineMessageBean.data.url,
            imageView,
            R.mipmap.default_pic,
            R.mipmap.default_pic_error
        )
    }

    /**
     * Tapping the emoji bubble does nothing.
     */
    override fun onBubbleClick(helper: BaseViewHolder, data: MessageBean, position: Int) {

    }
}
