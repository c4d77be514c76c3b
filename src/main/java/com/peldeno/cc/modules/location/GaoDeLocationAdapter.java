/*
 * Lists POI results as rows showing the title and the snippet. convert() shows the check mark only
 * on the row for curPoi and forwards a row tap to the registered OnItemClick.
 */
package com.peldeno.cc.modules.location;

import com.amap.api.services.core.PoiItemV2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;

import java.util.List;

/**
 * Places near the picked point (AMap POIs); the current one is marked, a tap reports the place.
 */
public class GaoDeLocationAdapter extends BaseQuickAdapter<PoiItemV2, BaseViewHolder> {

    private PoiItemV2 curPoi;
    private OnItemClick onItemClick;

    public GaoDeLocationAdapter(List<PoiItemV2> data) {
        super(R.layout.item_location, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItemV2 item) {
        // == compares references, so only the very object set as curPoi is marked, not an equal
        // POI from a newer search.
        helper.setText(R.id.tv_name, item.getTitle())
                .setText(R.id.tv_address, item.getSnippet())
                .setVisible(R.id.iv_select, item == curPoi);
        // A new listener is set each time a row is bound, so a recycled row reports the item it
        // currently shows; with no OnItemClick set, taps do nothing.
        helper.itemView.setOnClickListener(v -> {
            if (onItemClick != null) {
                onItemClick.onItemClick(item);
            }
        });
    }

    public PoiItemV2 getCurPoi() {
        return curPoi;
    }

    /**
     * This does not refresh the list; rows change only when they are bound again.
     */
    public void setCurPoi(PoiItemV2 curPoi) {
        this.curPoi = curPoi;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick(PoiItemV2 poiItem);
    }
}
