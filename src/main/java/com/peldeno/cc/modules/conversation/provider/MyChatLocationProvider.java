/*
 * Binds the user's own location-message rows, display type 700. After the base binding, the
 * presenter fills in the address, and v_mask gets a tap that opens the map screen and a long press
 * that opens the tag pop-up. The tap re-parses the message, builds a point of interest from its
 * name, address and coordinates, and passes it as the Location_Key extra. It then forwards to
 * BaseChatProvider.onClick, so in selection mode the same tap also toggles the row's selection.
 */
package com.peldeno.cc.modules.conversation.provider;

import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.conversation.ConversationAdapter;
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener;
import com.peldeno.cc.modules.location.ShowLocationActivity;

public class MyChatLocationProvider extends BaseChatProvider {

    public MyChatLocationProvider(ConversationAdapter adapter, ConversationAdapterListener onTagSelectedListener) {
        super(adapter, onTagSelectedListener);

    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean item, int position) {
        super.convert(helper, item, position);
        LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(item);
        baseChatProviderPresenter.locationSetAddress(helper,locationMessageBean);
        setClickListener(helper, item, position);
    }

    private void setClickListener(BaseViewHolder helper, MessageBean item, int position) {
        View vMask = helper.getView(R.id.v_mask);
        vMask.setOnClickListener(v -> openPosition(helper, item, position));

        vMask.setOnLongClickListener(v -> {
            showTagPopWindow(vMask, item);
            // Returning true consumes the long press so no tap follows it.
            return true;
        });

    }

    private void openPosition(BaseViewHolder helper, MessageBean item, int position) {
        LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(item);

        PoiInfo poiInfo = new PoiInfo();
        poiInfo.setName(locationMessageBean.getName());
        poiInfo.setAddress(locationMessageBean.getAddress());
        // LatLng takes latitude first, then longitude.
        poiInfo.setLocation(new LatLng(locationMessageBean.getLatitude(), locationMessageBean.getLongitude()));

        Intent intent = new Intent(mContext, ShowLocationActivity.class);
        intent.putExtra("Location_Key", poiInfo);
        mContext.startActivity(intent);


        // Outside selection mode this returns at once; in selection mode the map still opens and
        // the row is also toggled.
        super.onClick(helper, item, position);
    }


    @Override
    public int viewType() {
        return 700;
    }

    @Override
    public int layout() {
        return R.layout.item_chat_my_location;
    }
}
