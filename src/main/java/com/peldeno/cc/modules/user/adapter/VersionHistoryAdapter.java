/*
 * Lists release history entries, filling each row with a version, its publish time and its change
 * text from a VersionHistoryBean. Rows have no click handling, and the list passed in is both the
 * adapter's data and the value kept in mVersionHistoryList.
 */
package com.peldeno.cc.modules.user.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.VersionHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class VersionHistoryAdapter extends BaseQuickAdapter<VersionHistoryBean, BaseViewHolder> {

    /**
     * The empty list set here is replaced by the constructor argument, so after construction it
     * refers to the list the adapter displays.
     */
    private List<VersionHistoryBean> mVersionHistoryList = new ArrayList<>();

    public VersionHistoryAdapter(List<VersionHistoryBean> versionHistoryList, Context context) {
        super(R.layout.item_version_history, versionHistoryList);
        this.mVersionHistoryList = versionHistoryList;
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VersionHistoryBean item) {
        // Each row shows three text fields from the bean at that position.
        helper.setText(R.id.tv_version, item.getVersion());
        helper.setText(R.id.tv_version_date, item.getPublishTime());
        helper.setText(R.id.tv_version_content, item.getPublishContent());
    }

}
