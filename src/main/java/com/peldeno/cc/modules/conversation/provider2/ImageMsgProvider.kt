/*
 * Draws the image bubble in the chat list and opens the image viewer on tap. childConvert picks
 * the first available source and sizes the view before loading. onBubbleClick tags the parsed
 * image bean with the row's identifiers and passes it to BrowserImagesActivity.
 */
package com.peldeno.cc.modules.conversation.provider2

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.R
import com.peldeno.cc.common.utils.GlideManager
import com.peldeno.cc.data.bean.message.ImageMessageBean
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.modules.image.BrowserImagesActivity
import java.io.Serializable

class ImageMsgProvider(bubbleType: BubbleType) : BaseBubbleProvider(bubbleType) {

    override fun childLayout(): Int = R.layout.item_bubble_child_image

    override fun childViewType(): Int = 2

    override fun childConvert(helper: BaseViewHolder, data: MessageBean, position: Int) {
        val ivChatPic = helper.getView<ImageView>(R.id.iv_chat_pic)
        val imageMsg = ImageMessageBean.parseMsgContent(data)
        // Local path first, then the thumbnail, then the full URL.
        val path = when {
            !TextUtils.isEmpty(imageMsg.path) -> imageMsg.path
            !TextUtils.isEmpty(imageMsg.thumbUrl) -> imageMsg.thumbUrl
            else -> imageMsg.url
        }
        // The stored pixel size when known, else a 200x150dp frame.
        ivChatPic.layoutParams = ivChatPic.layoutParams.apply {
            // Both sides must be non-zero, so a stored 0x300 falls back to the default frame.
            // Stored values count as raw pixels, so 800x600 gives an 800 by 600 pixel view;
            // assigning the params back makes the view lay out again.
            if (imageMsg.width != 0 && imageMsg.height != 0) {
                width = imageMsg.width
                height = imageMsg.height
            } else {
                // At a density of 2 this fallback is 400 by 300 pixels.
                width = ConvertUtils.dp2px(200f)
                height = ConvertUtils.dp2px(150f)
            }
        }
        GlideManager.loadNormalUrl(mContext, path, ivChatPic, R.mipmap.default_pic, R.mipmap.default_pic_error)
    }

    override fun onBubbleClick(helper: BaseViewHolder, data: MessageBean, position: Int) {
        super.onBubbleClick(helper, data, position)
        val imageMsg = ImageMessageBean.parseMsgContent(data)
        // The viewer finds the opened image among the session's images by id, or by sessionKeyId
        // and time.
        imageMsg.id = data.id
        imageMsg.sessionKeyId = data.sessionKeyId
        imageMsg.disPlayType = data.disPlayType
        val intent = Intent(mContext, BrowserImagesActivity::class.java)
        // The cast selects the Serializable overload of putExtra.
        intent.putExtra(BrowserImagesActivity.IMAGE_DATA, imageMsg as Serializable)
        mContext.startActivity(intent)
    }
}
