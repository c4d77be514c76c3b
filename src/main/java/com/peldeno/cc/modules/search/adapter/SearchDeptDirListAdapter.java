/*
 * Draws a list of department names as a directory path, and a tap on any name asks the
 * ISearchDepAction listener to open that department's content and show its directory. The last
 * entry is styled as the current one, with weak text colour and a hidden arrow. Earlier entries
 * use the primary colour with the arrow shown.
 */
package com.peldeno.cc.modules.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.modules.search.ISearchDepAction;

import java.util.List;

public class SearchDeptDirListAdapter extends BaseQuickAdapter<DeptBean, BaseViewHolder> {

    /**
     * Refers to the same list object passed to the base adapter in the constructor.
     */
    public List<DeptBean> dirDataList;
    private ISearchDepAction iSearchDepAction;

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public SearchDeptDirListAdapter(List<DeptBean> data) {
        super(R.layout.item_organization_directory, data);
        this.dirDataList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptBean item) {
        TextView tvOrgName = helper.getView(R.id.tv_org_name);
        helper.setText(R.id.tv_org_name, item.getName());
        // Each call checks the listener separately. Content is opened before the directory is
        // shown for the tapped department id.
        helper.getView(R.id.tv_org_name).setOnClickListener(view -> {
            if (iSearchDepAction != null) {
                iSearchDepAction.openDeptContent(item.getDeptId());
            }
            if (iSearchDepAction != null) {
                iSearchDepAction.showDeptDir(item.getDeptId());
            }
        });
        // Marks the last position: with three entries, position 2 gets the weak colour and a
        // hidden arrow. Both branches set colour and visibility because recycled views keep
        // whatever the previous row left.
        if (helper.getAdapterPosition() == mData.size() - 1) {
            tvOrgName.setTextColor(mContext.getResources().getColor(R.color.colorWeakText));
            helper.getView(R.id.iv_org_content_item_goto).setVisibility(View.INVISIBLE);
        } else {
            tvOrgName.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            helper.getView(R.id.iv_org_content_item_goto).setVisibility(View.VISIBLE);
        }
    }

    public void setiSearchDepAction(ISearchDepAction iSearchDepAction) {
        this.iSearchDepAction = iSearchDepAction;
    }
}
