/*
 * Renders a top-level organisation row. Its avatar is a round text drawable built from the name,
 * in white on a colour that the generator picks from the department id. Tapping the name calls the
 * optional show-path callback and then the open-contents callback, each with that id.
 */
package com.peldeno.cc.modules.group.adpater.provider;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.AvatarColorGenerator;
import com.peldeno.cc.common.views.TextDrawable;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.modules.group.callback.SearchDeptCallback;

public class OrgRootListProvider extends BaseItemProvider<ContactItemBean, BaseViewHolder> {

    private AvatarColorGenerator mColorGenerator = AvatarColorGenerator.DEFAULT;
    public SearchDeptCallback.IShowDeptDir iShowDeptDir;
    public SearchDeptCallback.IOpenDeptContent iOpenDeptContent;


    @Override
    public void convert(BaseViewHolder helper, final ContactItemBean bean, int position) {


        ImageView targetView = helper.getView(R.id.iv_item_head);
        // The background colour is keyed by the department id, not by the name shown in the
        // drawable.
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(bean.getName(), Color.WHITE, mColorGenerator.getColor(bean.getDepId()));
        targetView.setImageDrawable(drawable);
        helper.setText(R.id.tv_item_name, bean.getName());
        helper.getView(R.id.tv_item_name).setOnClickListener(v -> {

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
        // Type -1 keeps root rows apart from department rows (0) and contact rows (1 and 10).
        return -1;
    }

    @Override
    public int layout() {
        return R.layout.item_organization;
    }
}
