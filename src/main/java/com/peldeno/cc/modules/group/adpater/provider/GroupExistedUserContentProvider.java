/*
 * Renders a contact row for someone who is already a group member. It reuses the layout of the
 * selectable row but always shows a fixed disabled icon. A tap on the icon or the name never
 * changes the selection; both only show a toast saying the user is already a member. Nothing here
 * reads or writes the bean's selected flag.
 */
package com.peldeno.cc.modules.group.adpater.provider;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.common.utils.toast.ToastUtils;
import com.peldeno.cc.data.bean.ContactItemBean;

public class GroupExistedUserContentProvider extends BaseItemProvider<ContactItemBean, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder helper, final ContactItemBean data, int position) {
        ImageView targetView = helper.getView(R.id.iv_item_head);
        GlideManager.loadUrlCir(mContext, data.getAvatarUrl(), targetView, R.mipmap.default_avatar);
        helper.setText(R.id.tv_item_name, data.getName());

        final ImageView iv_selected = helper.getView(R.id.iv_selected);
        // Set on every bind, whatever the bean's selected flag holds.
        iv_selected.setImageResource(R.mipmap.add_group_disable);


        ///用户已经是成员, 群成员不可添加
        helper.getView(R.id.iv_selected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlImageSelect(iv_selected, data);
            }
        });
        //设置点击名字弹出信息
        helper.getView(R.id.tv_item_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlImageSelect(iv_selected, data);
            }
        });


    }

    @Override
    public int viewType() {
        // Type 10 separates existing members from the selectable rows of type 1, which share the
        // same layout.
        return 10;
    }

    @Override
    public int layout() {
        return R.layout.item_add_group_member;
    }

    /**
     * Both tap targets route here, and it shows the same message for either.
     */
    private void controlImageSelect(ImageView iv_selected, ContactItemBean data) {
        ToastUtils.show("该用户已是群组成员!");
    }
}
