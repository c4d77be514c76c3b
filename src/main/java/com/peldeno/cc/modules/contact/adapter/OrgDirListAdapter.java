/*
 * Shows a list of DeptBean entries with one tappable name per row. A tap opens that department's
 * content and then shows its directory, through two optional callbacks. Styling depends on
 * position: the last row uses the weak-text colour and hides its goto icon, and every other row
 * uses the primary colour and shows the icon.
 */
package com.peldeno.cc.modules.contact.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.modules.contact.ISearchDepAction;
import com.peldeno.cc.modules.contact.callback.ContactFragmentCallback;

import java.util.List;

public class OrgDirListAdapter extends BaseQuickAdapter<DeptBean, BaseViewHolder> {
    private ContactFragmentCallback.IOpenDeptContent iOpenDeptContent;
    private ContactFragmentCallback.IShowDeptDir iShowDeptDir;
    private ISearchDepAction iSearchDepAction;

    public void setiSearchDepAction(ISearchDepAction iSearchDepAction) {
        this.iSearchDepAction = iSearchDepAction;
    }

    public OrgDirListAdapter(List<DeptBean> data) {
        super(R.layout.item_organization_directory, data);
        dirDataList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptBean item) {
        TextView tvOrgName = helper.getView(R.id.tv_org_name);
        helper.setText(R.id.tv_org_name, item.getName());
        // Each listener is null-checked, so either callback may be left unset; content is opened
        // before the directory is shown.
        helper.getView(R.id.tv_org_name).setOnClickListener(v -> {
            if (iOpenDeptContent != null) {
                iOpenDeptContent.openDeptContent(item.getDeptId());
            }
            if (iShowDeptDir != null) {
                iShowDeptDir.showDeptDir(item.getDeptId());
            }
        });
        // The style is fixed at bind time, so if rows are appended, the former last row keeps its
        // last-row look until it is rebound, for example by setNewData.
        if (helper.getAdapterPosition() == mData.size() - 1) {
            tvOrgName.setTextColor(mContext.getResources().getColor(R.color.colorWeakText));
            helper.getView(R.id.iv_org_content_item_goto).setVisibility(View.INVISIBLE);
        } else {
            tvOrgName.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            helper.getView(R.id.iv_org_content_item_goto).setVisibility(View.VISIBLE);
        }
    }

    public void setiOpenDeptContent(ContactFragmentCallback.IOpenDeptContent openDeptContent) {
        this.iOpenDeptContent = openDeptContent;
    }

    public void setiShowDeptDir(ContactFragmentCallback.IShowDeptDir showDeptDir) {
        this.iShowDeptDir = showDeptDir;
    }

    private List<DeptBean> dirDataList;

    /**
     * convert reads its colours through mContext, which this setter replaces.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }
}
