/*
 * Draws the location bubble in the chat list from the parsed message and opens a map screen for it
 * on tap.
 */
package com.peldeno.cc.modules.conversation.provider2

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.R
import com.peldeno.cc.common.utils.GlideManager
import com.peldeno.cc.data.bean.LocationInfo
import com.peldeno.cc.data.bean.message.LocationMessageBean
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.modules.location.MapManager

class LocationMsgProvider(bubbleType: BubbleType) : BaseBubbleProvider(bubbleType) {

    override fun childLayout(): Int = R.layout.item_bubble_child_location

    override fun childViewType(): Int = 5

    override fun childConvert(helper: BaseViewHolder, data: MessageBean, position: Int) {
        val locationMsg = LocationMessageBean.parseMsgContent(data)
        GlideManager.loadNormalUrl(mContext, locationMsg.url, helper.getView<ImageView>(R.id.iv_map_bg), R.drawable.shape_converation_location_bg)
        // Without a name the address takes the name line, and the address line is hidden.
        val noName = TextUtils.isEmpty(locationMsg.name)
        helper.setText(R.id.tv_name, if (noName) locationMsg.address else locationMsg.name)
        helper.setText(R.id.tv_address, locationMsg.address)
        // With name "" and address "A St" the bubble shows "A St" once; with both set, the name is
        // on top and the address below.
        helper.setGone(R.id.tv_address, !noName)
    }

    override fun onBubbleClick(helper: BaseViewHolder, data: MessageBean, position: Int) {
        super.onBubbleClick(helper, data, position)
        val locationMsg = LocationMessageBean.parseMsgContent(data)
        // The parsed message is turned into a LocationInfo for the map screen.
        MapManager.showLocationActivity(mContext, LocationInfo.CREATOR.createLocationInfo(locationMsg))
    }
}
