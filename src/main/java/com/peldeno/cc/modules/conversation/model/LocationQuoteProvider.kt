/*
 * Renders a quoted location as the sender name, an icon and the address, with a fixed map picture
 * in the side view, and opens a map screen for the location when tapped. As in the audio quote,
 * the icon is an ImageSpan over a single character, here without padding spaces.
 */
package com.peldeno.cc.modules.conversation.model

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan

import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.R
import com.peldeno.cc.common.utils.AppUtils
import com.peldeno.cc.data.bean.LocationInfo
import com.peldeno.cc.data.bean.message.LocationMessageBean
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.modules.location.MapManager

/**
 * desc   : 用来处理位置消息的引用
 */
object LocationQuoteProvider : BaseQuoteProvider() {
    override fun setQuoteMessageView(baseViewHolder: BaseViewHolder, messageBean: MessageBean) {
        super.setQuoteMessageView(baseViewHolder, messageBean)
        val locationMessage = LocationMessageBean.parseMsgContent(messageBean)
        val msgContent = getSenderName(messageBean) + ": " + locationMessage.address
        // The span covers the single space after the colon, so the icon sits right against the
        // address; for sender "Ann" the text is "Ann: address" and the index is 3 + 1 = 4.
        val indexImageSpan = getSenderName(messageBean).length + ":".length

        val imageSpan = if (AppUtils.isPadBuildType()) {
            ImageSpan(baseViewHolder.itemView.context, R.mipmap.location_text_32px, ImageSpan.ALIGN_CENTER)
        } else {
            ImageSpan(baseViewHolder.itemView.context, R.mipmap.location_text_44px, ImageSpan.ALIGN_CENTER)
        }
        val msgSpannableString = SpannableString(msgContent)
        msgSpannableString.setSpan(imageSpan, indexImageSpan, indexImageSpan + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        setQuoteText(baseViewHolder, msgSpannableString)
        // The side image is a bundled map drawable, not one drawn from the coordinates.
        setQuoteImage(baseViewHolder, R.mipmap.location_map)
    }

    override fun onQuoteMessageClick(context: Context, messageBean: MessageBean) {
        val locationMessage = LocationMessageBean.parseMsgContent(messageBean)
        val locationInfo = LocationInfo.CREATOR.createLocationInfo(locationMessage)
        MapManager.showLocationActivity(context, locationInfo)
    }
}
