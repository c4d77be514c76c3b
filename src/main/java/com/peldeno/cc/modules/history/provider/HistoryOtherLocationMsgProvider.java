/*
 * Binds location messages into layout item_chat_other_location and opens a map screen for them.
 * convert parses the content into a LocationMessageBean, loads its map image URL into the
 * background view and lets the presenter set the address. It then attaches the mask view's
 * listeners. A tap allowed by the adapter's selected status parses the message again, builds a
 * PoiInfo and starts ShowLocationActivity. A long press opens the tag pop-up.
 */
package com.peldeno.cc.modules.history.provider;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapter;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapterListener;
import com.peldeno.cc.modules.location.ShowLocationActivity;

public class HistoryOtherLocationMsgProvider extends HistoryBaseMsgProvider {

    public HistoryOtherLocationMsgProvider(HistoryMsgAdapter adapter,
                                           HistoryMsgAdapterListener onTagSelectedListener) {
        super(adapter, onTagSelectedListener);
    }

    @Override
    public int viewType() {
        // The adapter routes items whose type equals 701 to this provider; the value has to differ
        // from every other provider's view type.
        return 701;
    }

    @Override
    public int layout() {
        return R.layout.item_chat_other_location;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean data, int position) {
        super.convert(helper, data, position);
        LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(data);

        ImageView ivMapBg = helper.getView(R.id.iv_map_bg);
        // Loads the map image from the message's URL into iv_map_bg, with
        // shape_converation_location_bg as the drawable given to GlideManager.
        GlideManager.loadUrlCir(mContext, locationMessageBean.getUrl(), ivMapBg, R.drawable.shape_converation_location_bg);
        baseMsgProviderPresenter.locationSetAddress(helper, locationMessageBean);

        setClickListener(helper, data, position);

    }

    private void setClickListener(BaseViewHolder helper, MessageBean data, int position) {
        View vMask = helper.getView(R.id.v_mask);

        vMask.setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View v) {
                // Any selected status other than 1 makes the tap do nothing.
                if (adapter.getSelectedStatus() == 1) {

                    openPosition(helper, data, position);
                }
            }
        });


        // Returning true consumes the long press, so no tap is delivered after it.
        vMask.setOnLongClickListener(v -> {
            showTagPopWindow(vMask, data);
            return true;
        });
    }

    /**
     * Parses the content again instead of reusing convert's bean. It fills a PoiInfo with name,
     * address and a LatLng built in latitude-then-longitude order, and sends it under
     * "Location_Key". Only after starting the activity does it hand the click to the base
     * provider's onClick.
     */
    private void openPosition(BaseViewHolder helper, MessageBean data, int position) {
        LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(data);

        PoiInfo poiInfo = new PoiInfo();
        poiInfo.setName(locationMessageBean.getName());
        poiInfo.setAddress(locationMessageBean.getAddress());

        LatLng latLng = new LatLng(locationMessageBean.getLatitude(), locationMessageBean.getLongitude());
        poiInfo.setLocation(latLng);

        Intent result = new Intent(mContext, ShowLocationActivity.class);
        result.putExtra("Location_Key", poiInfo);
        mContext.startActivity(result);
        super.onClick(helper, data, position);
    }
}
