/*
 * Binds location messages into layout item_chat_my_location and opens a map screen for them.
 * convert lets the base provider bind the shared parts, then parses the message content into a
 * LocationMessageBean. The shared presenter fills in the address, and the mask view gets its
 * listeners. A tap, honoured only while the adapter's selected status is 1, rebuilds the point
 * from the message and starts ShowLocationActivity. A long press opens the tag pop-up.
 */
package com.peldeno.cc.modules.history.provider;

import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapter;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapterListener;
import com.peldeno.cc.modules.location.ShowLocationActivity;

public class HistoryMyLocationMsgProvider extends HistoryBaseMsgProvider {


    public HistoryMyLocationMsgProvider(
            HistoryMsgAdapter adapter,
            HistoryMsgAdapterListener onTagSelectedListener) {
        super(adapter, onTagSelectedListener);
    }

    @Override
    public int viewType() {
        // The adapter routes items whose type equals 700 to this provider, so this number has to
        // stay different from the other providers' view types.
        return 700;
    }

    @Override
    public int layout() {
        return R.layout.item_chat_my_location;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean data, int position) {
        super.convert(helper, data, position);

        LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(data);

        baseMsgProviderPresenter.locationSetAddress(helper, locationMessageBean);

        setClickListener(helper, data, position);
    }

    private void setClickListener(BaseViewHolder helper, MessageBean data, int position) {
        View vMask = helper.getView(R.id.v_mask);

        vMask.setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View v) {
                // Any selected status other than 1 leaves the tap without effect.
                if (adapter.getSelectedStatus() == 1) {

                    openPosition(helper, data, position);
                }
            }
        });


        // Returning true consumes the long press, so the tap listener does not also fire when the
        // finger lifts.
        vMask.setOnLongClickListener(v -> {
            showTagPopWindow(vMask, data);
            return true;
        });
    }

    /**
     * Parses the content again rather than reusing convert's bean, packs the name, address and a
     * latitude/longitude pair into a PoiInfo, sends it under "Location_Key", then passes the click
     * on to the base provider's onClick.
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
