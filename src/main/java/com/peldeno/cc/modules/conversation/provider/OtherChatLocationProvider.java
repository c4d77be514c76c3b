/*
 * Binds location-message rows of view type 701. convert loads the payload's image URL into
 * iv_map_bg, passing a fallback drawable. It then sets the address through the presenter and
 * attaches handlers to the v_mask view. A tap re-parses the message, packs the name, address and
 * coordinates into a PoiInfo, and starts ShowLocationActivity with it. A long press opens the tag
 * popup.
 */
package com.peldeno.cc.modules.conversation.provider;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.conversation.ConversationAdapter;
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener;
import com.peldeno.cc.modules.location.ShowLocationActivity;

public class OtherChatLocationProvider extends BaseChatProvider {


    public OtherChatLocationProvider(ConversationAdapter adapter, ConversationAdapterListener listener) {
        super(adapter,listener);
    }




    @Override
    public void convert(BaseViewHolder helper, MessageBean item, int position) {
        super.convert(helper,item,position);
        LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(item);
        ImageView ivMapBg = helper.getView(R.id.iv_map_bg);
        GlideManager.loadUrlCir(mContext, locationMessageBean.getUrl(), ivMapBg, R.drawable.shape_converation_location_bg);
        baseChatProviderPresenter.locationSetAddress(helper, locationMessageBean);
        setClickListener(helper, item, position);
    }

    private void setClickListener(final BaseViewHolder helper, final MessageBean messageBean, final int position) {
        final View vMask = helper.getView(R.id.v_mask);
        // The handlers close over the row's own message and position, so a rebound holder simply
        // replaces them with the new item's handlers.
        vMask.setOnClickListener(v -> openPosition(helper, messageBean, position));
        vMask.setOnLongClickListener(v -> {
            showTagPopWindow(vMask, messageBean);
            // Returning true consumes the long press, so releasing it does not also trigger the
            // tap that opens the map.
            return true;
        });
    }





    private void openPosition(BaseViewHolder helper, MessageBean messageBean, int position) {
        // Parsed from the message content at tap time rather than reusing the bean built in
        // convert.
        LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(messageBean);
        PoiInfo poiInfo = new PoiInfo();
        poiInfo.setName(locationMessageBean.getName());
        poiInfo.setAddress(locationMessageBean.getAddress());
        poiInfo.setLocation(new LatLng(locationMessageBean.getLatitude(), locationMessageBean.getLongitude()));
        Intent i = new Intent(mContext, ShowLocationActivity.class);
        // The PoiInfo goes out under the extra key Location_Key, which the receiving activity has
        // to read.
        i.putExtra("Location_Key", poiInfo);
        mContext.startActivity(i);
        // The base onClick runs after the activity is started, so any shared tap handling comes
        // after navigation.
        super.onClick(helper, messageBean, position);
    }


    @Override
    public int layout() {
        return R.layout.item_chat_other_location;
    }


    @Override
    public int viewType() {
        return 701;
    }
}
