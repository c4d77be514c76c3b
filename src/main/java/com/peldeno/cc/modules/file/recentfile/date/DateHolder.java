/*
 * Binds a month header row. It shows the title and an arrow that reflects the expanded state, and
 * a tap collapses or expands that group in the adapter without animation.
 */
package com.peldeno.cc.modules.file.recentfile.date;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.R;

public class DateHolder {
    private DateItem dateItem;
    private BaseViewHolder helper;
    private BaseMultiItemQuickAdapter adapter;

    public DateHolder(BaseMultiItemQuickAdapter adapter, BaseViewHolder helper, MultiItemEntity item) {
        this.adapter=adapter;
        this.helper=helper;
        this.dateItem = (DateItem) item;
    }

    public void register() {
        helper.setImageResource(R.id.iv_arrow_expand, dateItem.isExpanded() ? R.mipmap.file_arrow_expand : R.mipmap.file_arrow_collapse);
        helper.getView(R.id.cl_main).setOnClickListener(v -> {
            if (dateItem.isExpanded()) {
                // The index is looked up at click time because expanding or collapsing other
                // groups shifts it after binding.
                adapter.collapse(adapter.getData().indexOf(dateItem), false);
            }else {
                adapter.expand(adapter.getData().indexOf(dateItem), false);
            }
        });
        helper.setText(R.id.tv_date_title, dateItem.getTitle());
    }
}
