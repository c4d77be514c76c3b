/*
 * Renders a department row with a fixed department icon and its name. Tapping the name passes the
 * bean's department id to two optional callbacks. The first updates the directory path and the
 * second opens that department's contents.
 */
package com.peldeno.cc.modules.group.adpater.provider;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.AvatarColorGenerator;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.modules.group.callback.SearchDeptCallback;

public class OrgDeptContentProvider extends BaseItemProvider<ContactItemBean, BaseViewHolder> {

    private AvatarColorGenerator mColorGenerator = AvatarColorGenerator.DEFAULT;
    public SearchDeptCallback.IShowDeptDir iShowDeptDir;
    public SearchDeptCallback.IOpenDeptContent iOpenDeptContent;


    @Override
    public void convert(BaseViewHolder helper, final ContactItemBean bean, int position) {

        ImageView deptHeaderIv = helper.getView(R.id.iv_item_head);
        deptHeaderIv.setImageResource(R.mipmap.contact_list_item_dept);
        helper.setText(R.id.tv_org_item_content_name, bean.getName());

        // Here the path is updated before the contents are opened; OrgDirListAdapter calls the
        // same two callbacks in the reverse order.
        helper.getView(R.id.tv_org_item_content_name).setOnClickListener(v -> {

            if (iShowDeptDir != null) {

                iShowDeptDir.showDeptDir(bean.getDepId());
            }
            if (iOpenDeptContent != null) {
                iOpenDeptContent.OpenDeptContent(bean.getDepId());
            }
        });
    }

    @Override
    public int viewType() {
        // Type 0 marks department rows among the providers in the shared adapter.
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_organization_content;
    }

}
