/*
 * Binds a section header in the search results: it shows the title and, when a callback is set,
 * reports taps on the whole row with the position stored in the title bean.
 */
package com.peldeno.cc.modules.search.adapter.provider;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.SearchTitleBean;
import com.peldeno.cc.modules.contact.callback.AdapterContactTitleCallback;

public class SearchTitleProvider {

    private AdapterContactTitleCallback callback;

    public void register(Context context, BaseViewHolder helper, MultiItemEntity item) {
        final SearchTitleBean searchTitleBean = (SearchTitleBean) item;
        TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
        tvTitle.setText(searchTitleBean.getTitle());
        // The position comes from the bean, not from the adapter, so it is whatever value the bean
        // was built with.
        helper.getView(R.id.cl_main).setOnClickListener(v -> {
            if (null != callback) {
                callback.titleClick(searchTitleBean.getPosition());
            }
        });
    }

    public void setCallback(AdapterContactTitleCallback callback) {
        this.callback = callback;
    }
}
