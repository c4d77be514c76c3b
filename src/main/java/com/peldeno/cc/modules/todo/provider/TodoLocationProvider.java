/*
 * Renders location to-do rows (type 5). It shows the place name and address parsed from the row's
 * MessageBean, and a click opens the map screen at that location.
 */
package com.peldeno.cc.modules.todo.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.LocationInfo;
import com.peldeno.cc.data.bean.RemindPageListBean;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.location.MapManager;
import com.peldeno.cc.modules.todo.TodoAdapter;

public class TodoLocationProvider extends BaseTodoProvider {

    public TodoLocationProvider(TodoAdapter adapter) {
        super(adapter);
    }

    @Override
    public int viewType() {
        return 5;
    }

    @Override
    public int childLayout() {
        return R.layout.item_todo_location;
    }

    @Override
    public void convert(BaseViewHolder helper, RemindPageListBean.RowsBean data, int position) {
        super.convert(helper, data, position);
        LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(data.getMessageBean());
        helper.setText(R.id.tv_content, locationMessageBean.getName());
        helper.setText(R.id.tv_address, locationMessageBean.getAddress());
    }


    @Override
    public void onClick(BaseViewHolder helper, RemindPageListBean.RowsBean data, int position) {
        super.onClick(helper, data, position);
        openPosition(data.getMessageBean());
    }

    /**
     * The content is parsed again on each click and converted to a LocationInfo for MapManager,
     * which starts the location activity from this provider's context.
     */
    private void openPosition(MessageBean data) {
        LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(data);
        LocationInfo locationInfo = LocationInfo.CREATOR.createLocationInfo(locationMessageBean);
        MapManager.INSTANCE.showLocationActivity(mContext, locationInfo);
    }
}
