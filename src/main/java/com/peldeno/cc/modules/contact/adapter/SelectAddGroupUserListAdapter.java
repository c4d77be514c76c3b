/*
 * Shows the users already picked for a new group as a row of avatar-and-name cells, each with a
 * delete icon. Tapping delete takes that user out of the adapter's data list and tells the owner
 * through the removal callback. It then hands the same, now shorter, list back to the adapter so
 * the strip redraws.
 */
package com.peldeno.cc.modules.contact.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.modules.contact.callback.AddGroupCallBack;

import java.util.List;

public class SelectAddGroupUserListAdapter extends BaseQuickAdapter<ContactItemBean, BaseViewHolder> {

    private AddGroupCallBack.IRemoveAddGroupUsers removeAddGroupUsers;

    /**
     * The data list becomes the adapter's content, and the delete handler below removes items from
     * it. The callback is stored for that handler to call after each removal.
     */
    public SelectAddGroupUserListAdapter(List<ContactItemBean> data, AddGroupCallBack.IRemoveAddGroupUsers removeAddGroupUsers) {
        super(R.layout.item_selected_group_member, data);
        this.removeAddGroupUsers = removeAddGroupUsers;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ContactItemBean item) {
        ImageView ivItemHead = helper.getView(R.id.iv_item_head);
        GlideManager.loadAvatar(ivItemHead, item);
        helper.setText(R.id.tv_item_name, item.getName());
        // Removal is by the item bound to this cell. The owner is notified before setNewData runs,
        // so at callback time the list is already shorter but the strip is not yet redrawn.
        helper.getView(R.id.iv_item_delete).setOnClickListener(v -> {
            mData.remove(item);
            removeAddGroupUsers.callbackRemove();
            setNewData(mData);
        });
    }
}
