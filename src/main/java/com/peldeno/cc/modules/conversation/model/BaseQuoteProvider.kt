/*
 * Supplies the binding steps shared by every quote type in a chat item: subclasses call
 * super.setQuoteMessageView to attach the tap handler, then fill the quote text and side image
 * with these helpers. Nothing is stored here; each call writes into the given BaseViewHolder.
 */
package com.peldeno.cc.modules.conversation.model

import android.content.Context
import android.text.SpannableString
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.cy.androidview.roundview.LinearLayoutRound
import com.peldeno.cc.R
import com.peldeno.cc.common.utils.GlideManager
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.data.bean.message.TextMessageBean
import com.peldeno.cc.imservice.manager.IMUserManager
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser
import com.peldeno.common.utils.CCUtils

/**
 * desc   : 引用Provider
 */
abstract class BaseQuoteProvider {

    /**
     * Requires the sender under fromId's string form with a non-null senderName; otherwise !!
     * throws NullPointerException.
     */
    fun getSenderName(messageBean: MessageBean): String {
        return IMUserManager.instance().getUserMap()[messageBean.fromId.toString()]?.senderName!!
    }

    /**
     * Plain text passes through display parsing, toDBC and emoji replacement; the SpannableString
     * overload skips these so subclass spans stay intact.
     */
    fun setQuoteText(baseViewHolder: BaseViewHolder, content: String) {
        val msgContent = TextMessageBean.parseToShowContent(content)
        CCUtils.toDBC(msgContent).apply {
            val sequence = EmojiParser.getSpannableByPattern(this)
            baseViewHolder.setText(R.id.tv_quote_text, sequence)
        }
    }

    fun setQuoteText(baseViewHolder: BaseViewHolder, content: SpannableString) {
        baseViewHolder.setText(R.id.tv_quote_text, content)
    }

    /**
     * setGone gets the flag unchanged: true shows the view, false hides it.
     */
    fun setQuoteImageGone(baseViewHolder: BaseViewHolder, isShow: Boolean) {
        baseViewHolder.setGone(R.id.iv_quote_image, isShow)
    }

    fun setQuoteGone(baseViewHolder: BaseViewHolder, isShow: Boolean) {
        baseViewHolder.setGone(R.id.ll_quote_root, isShow)
    }

    fun setQuoteImage(baseViewHolder: BaseViewHolder, imageSourceId: Int) {
        baseViewHolder.setGone(R.id.iv_quote_image, true)
        baseViewHolder.setImageResource(R.id.iv_quote_image, imageSourceId)
    }

    fun setQuoteImage(baseViewHolder: BaseViewHolder, imageUrl: String) {
        baseViewHolder.setGone(R.id.iv_quote_image, true)
        val imageView = baseViewHolder.getView<ImageView>(R.id.iv_quote_image)
        GlideManager.loadNormalUrl(baseViewHolder.itemView.context, imageUrl, imageView, R.mipmap.default_pic)
    }

    open fun setQuoteMessageView(baseViewHolder: BaseViewHolder, messageBean: MessageBean) {
        // A new listener replaces the old one, so a recycled holder opens the message it was last
        // bound with.
        baseViewHolder.getView<LinearLayoutRound>(R.id.ll_quote_root).setOnClickListener {
            onQuoteMessageClick(baseViewHolder.itemView.context, messageBean)
        }
    }

    abstract fun onQuoteMessageClick(context: Context, messageBean: MessageBean)
}
