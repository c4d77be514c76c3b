/*
 * Shows one avatar per ContactItemBean, each loaded through GlideManager.loadAvatar into the row's
 * image view.
 */
package com.peldeno.cc.modules.contact.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.ContactItemBean;

import java.util.List;

public class SelectAddGroupUserHeadListAdapter extends BaseQuickAdapter<ContactItemBean, BaseViewHolder> {

    public SelectAddGroupUserHeadListAdapter(List<ContactItemBean> data) {
        // Only a layout is given; no context or callbacks are needed because convert touches
        // nothing but the avatar.
        super(R.layout.item_group_create_user_head, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactItemBean item) {
        ImageView ivItemHead = helper.getView(R.id.civ_group_item_head);
        GlideManager.loadAvatar(ivItemHead, item);
    }

}
