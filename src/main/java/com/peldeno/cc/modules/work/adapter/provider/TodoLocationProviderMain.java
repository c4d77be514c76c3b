/*
 * Renders a to-do row for a shared location, showing its name and address, and opens the location
 * in the map screen when the row or its link is tapped. Both tap paths go through openPosition. It
 * parses the location from the row's message, builds a LocationInfo from it, and hands that to
 * MapManager with the provider's context.
 */
package com.peldeno.cc.modules.work.adapter.provider;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.LocationInfo;
import com.peldeno.cc.data.bean.RemindPageListBean;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.location.MapManager;
import com.peldeno.cc.modules.work.adapter.HomeToDoListAdapter;

public class TodoLocationProviderMain extends BaseTodoProviderMain {
    public TodoLocationProviderMain(HomeToDoListAdapter mAdapter) {
        super(mAdapter);
    }

    @Override
    public int viewType() {
        return 5;
    }

    @Override
    public int childLayout() {
        return R.layout.item_todo_location_main;
    }

    @Override
    public void convert(BaseViewHolder helper, RemindPageListBean.RowsBean data, int position) {
        super.convert(helper, data, position);
        // The name and address are read from the parsed location bean, not from the row's own
        // fields.
        LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(data.getMessageBean());
        helper.setText(R.id.tv_name, locationMessageBean.getName());
        helper.setText(R.id.tv_detail, locationMessageBean.getAddress());
    }

    @Override
    public void onLinkCLick(View v, RemindPageListBean.RowsBean data) {
        openPosition(data.getMessageBean());
    }

    @Override
    public void onClick(BaseViewHolder helper, RemindPageListBean.RowsBean data, int position) {
        // The base onClick runs first, then the map opens, the same as for a link tap.
        super.onClick(helper, data, position);
        openPosition(data.getMessageBean());
    }

    /**
     * Parses again at tap time instead of keeping convert's result, so the map always shows the
     * tapped row's location.
     */
    private void openPosition(MessageBean data) {
        LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(data);
        LocationInfo locationInfo = LocationInfo.CREATOR.createLocationInfo(locationMessageBean);
        MapManager.INSTANCE.showLocationActivity(mContext,locationInfo);
    }
}
