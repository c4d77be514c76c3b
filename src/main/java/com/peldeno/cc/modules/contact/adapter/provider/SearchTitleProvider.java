/*
 * Binds a section header in the search results: it shows the title and, on tap, passes the
 * header's stored position to an optional callback. The owner calls setCallback and then register
 * for each header row, whose items must be SearchTitleBean.
 */
package com.peldeno.cc.modules.contact.adapter.provider;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.SearchTitleBean;
import com.peldeno.cc.modules.contact.callback.AdapterContactTitleCallback;

public class SearchTitleProvider {

    private AdapterContactTitleCallback callback;

    public void setCallback(AdapterContactTitleCallback callback) {
        this.callback = callback;
    }

    public void register(Context context, BaseViewHolder helper, MultiItemEntity items) {
        SearchTitleBean item = (SearchTitleBean) items;
        TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText(item.getTitle());
        helper.getView(R.id.cl_main).setOnClickListener(v -> {
            // Without a callback set, tapping a header does nothing.
            if (callback != null) {
                callback.titleClick(item.getPosition());
            }
        });
    }

}
