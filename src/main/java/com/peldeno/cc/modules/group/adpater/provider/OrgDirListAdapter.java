/*
 * Displays a sequence of departments as a path. The last entry is drawn in the weak text colour
 * with its forward arrow hidden, and every earlier entry uses the primary colour with the arrow
 * shown. Tapping any entry sends its department id first to the open-contents callback and then to
 * the show-path callback. Both callbacks are set through setters and may stay null, in which case
 * they are skipped.
 */
package com.peldeno.cc.modules.group.adpater.provider;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.modules.group.callback.SearchDeptCallback;

import java.util.List;

public class OrgDirListAdapter extends BaseQuickAdapter<DeptBean, BaseViewHolder> {

    private SearchDeptCallback.IShowDeptDir iShowDeptDir;
    private SearchDeptCallback.IOpenDeptContent iOpenDeptContent;
    private List<DeptBean> dirDataList;

    public OrgDirListAdapter(List<DeptBean> dirContents) {
        super(R.layout.item_organization_directory, dirContents);
        this.dirDataList = dirContents;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DeptBean bean) {
        TextView deptNameTv = helper.getView(R.id.tv_org_name);
        helper.setText(R.id.tv_org_name, bean.getName());
        // Contents are opened before the path is updated, which is the reverse of the row
        // providers.
        helper.getView(R.id.tv_org_name).setOnClickListener(v -> {

            if (iOpenDeptContent != null) {

                iOpenDeptContent.OpenDeptContent(bean.getDeptId());
            }

            if (iShowDeptDir != null) {
                iShowDeptDir.showDeptDir(bean.getDeptId());
            }
        });


        // Compares the holder's position with the last index of the data. With three entries,
        // positions 0 and 1 get the primary colour and the arrow, and position 2 gets the weak
        // colour without it. Both branches set the colour and the visibility, so a reused holder
        // never keeps the other style.
        if (helper.getAdapterPosition() == mData.size() - 1) {
            deptNameTv.setTextColor(mContext.getResources().getColor(R.color.colorWeakText));
            helper.getView(R.id.iv_org_content_item_goto).setVisibility(View.INVISIBLE);
        } else {
            deptNameTv.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            helper.getView(R.id.iv_org_content_item_goto).setVisibility(View.VISIBLE);
        }
    }

    public void setiOpenDeptContent(SearchDeptCallback.IOpenDeptContent iOpenDeptContent) {
        this.iOpenDeptContent = iOpenDeptContent;
    }

    public void setiShowDeptDir(SearchDeptCallback.IShowDeptDir iShowDeptDir) {
        this.iShowDeptDir = iShowDeptDir;
    }
}
