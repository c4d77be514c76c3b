/*
 * Draws a user who is already in the group inside the member picker: avatar, name and a disabled
 * mark in place of the check icon. No click listeners are attached, so these rows cannot be
 * selected or deselected.
 */
package com.peldeno.cc.modules.contact.adapter.provider;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.ContactItemBean;

/**
 * 描述:选择群组成员时，显示已经在群聊的成员列表（不可删除）
 */

public class GroupExistedUserContentProvider extends BaseItemProvider<ContactItemBean, BaseViewHolder> {

    @Override
    public int viewType() {
        // Type 10 separates existing members from selectable ones (type 1) even though both use
        // the same layout.
        return 10;
    }

    @Override
    public int layout() {
        return R.layout.item_add_group_member;
    }

    @Override
    public void convert(BaseViewHolder helper, final ContactItemBean data, int position) {
        ImageView ivItemHead = helper.getView(R.id.iv_item_head);
        GlideManager.loadAvatar(ivItemHead, data);
        helper.setText(R.id.tv_item_name, data.getName());
        final ImageView iv_selected = helper.getView(R.id.iv_selected);
        iv_selected.setImageResource(R.mipmap.add_group_disable);
    }
}
