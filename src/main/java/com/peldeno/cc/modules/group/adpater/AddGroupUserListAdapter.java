/*
 * Shows the users picked for a new group as avatar-and-name chips, each with a delete button that
 * drops the user and reports it back through the removal callback.
 */
package com.peldeno.cc.modules.group.adpater;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.modules.group.callback.AddGroupCallBack;

import java.util.List;

public class AddGroupUserListAdapter extends BaseQuickAdapter<ContactItemBean, BaseViewHolder> {

    private AddGroupCallBack.IRemoveAddGroupUsers removeAddGroupUsers;

    public AddGroupUserListAdapter(List<ContactItemBean> userBeans, AddGroupCallBack.IRemoveAddGroupUsers removeAddGroupUsers) {
        super(R.layout.item_selected_group_member, userBeans);
        this.removeAddGroupUsers = removeAddGroupUsers;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactItemBean item) {
        ImageView userIcon = helper.getView(R.id.iv_item_head);
        GlideManager.loadUrlCir(mContext, item.getAvatarUrl(), userIcon, R.mipmap.default_avatar);
        helper.setText(R.id.tv_item_name, item.getName());
        helper.getView(R.id.iv_item_delete).setOnClickListener(v -> {
            // The item is removed before the callback fires, so the caller sees the list already
            // without it; setNewData then redraws the whole list rather than one row.
            mData.remove(item);
            removeAddGroupUsers.RemoveUser(item);
            setNewData(mData);
        });
    }

}
