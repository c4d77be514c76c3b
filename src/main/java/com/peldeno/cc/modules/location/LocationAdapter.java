/*
 * Each row of the item_location layout shows a PoiInfo's name and address, and a row gets the
 * iv_select mark only when its item is the same object as curPoi. A tap on any row goes to the
 * registered OnItemClick.
 */
package com.peldeno.cc.modules.location;

import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;

import java.util.List;

/**
 * Places near the picked point (Baidu POIs); the current one is marked, a tap reports the place.
 */
public class LocationAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {

    /**
     * Compared by reference in convert, so an equal but separate PoiInfo is not marked.
     */
    private PoiInfo curPoi;
    private OnItemClick onItemClick;

    public LocationAdapter(List<PoiInfo> data) {
        super(R.layout.item_location, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiInfo item) {
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_address, item.address)
                .setVisible(R.id.iv_select, item == curPoi);
        helper.itemView.setOnClickListener(v -> {
            if (onItemClick != null) {
                onItemClick.onItemClick(item);
            }
        });
    }

    public PoiInfo getCurPoi() {
        return curPoi;
    }

    /**
     * Only stores the value; rows already on screen keep their old mark until convert binds them
     * again.
     */
    public void setCurPoi(PoiInfo curPoi) {
        this.curPoi = curPoi;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick(PoiInfo poiInfo);
    }
}
