/*
 * Draws a selectable user row in the group-member picker, with avatar, name and a round check
 * icon. On each bind, the owner's IIsSelectedUser answer, when that callback is set, overwrites
 * the item's selected flag. This keeps the owner's selection in charge and not a flag left on the
 * bean. Tapping either the name or the icon toggles the flag and icon, and reports the change
 * through the add or remove callback.
 */
package com.peldeno.cc.modules.contact.adapter.provider;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.modules.contact.callback.AddGroupCallBack;

/**
 * 描述:群成员列表
 */

public class GroupAddUserContentProvider extends BaseItemProvider<ContactItemBean, BaseViewHolder> {

    /**
     * The owner assigns these public callbacks. Any of them may be null, and each use checks for
     * that.
     */
    public AddGroupCallBack.IAddSelectUser iAddSelectUser;
    public AddGroupCallBack.IRemoveSelectUser iRemoveSelectUser;
    public AddGroupCallBack.IIsSelectedUser iIsSelectedUser;

    @Override
    public int viewType() {
        // Selectable users use type 1, while already-present members use type 10 with the same
        // layout.
        return 1;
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
        // Without this sync, a recycled row could show a check mark for a user the owner has since
        // removed from the selection.
        if (iIsSelectedUser != null) {
            data.setSelected(iIsSelectedUser.isSelectedUser(data));
        }
        if (data.getSelected()) {
            iv_selected.setImageResource(R.mipmap.ckb_blue_cycle_checked);
        } else {
            iv_selected.setImageResource(R.mipmap.ckb_blue_cycle_nor);
        }
        // The name and the icon share one toggle, so either tap has the same effect.
        helper.getView(R.id.tv_item_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlImageSelect(iv_selected, data);
            }
        });
        helper.getView(R.id.iv_selected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlImageSelect(iv_selected, data);
            }
        });
    }

    /**
     * Flips one row between states. Unselected becomes checked icon, flag true, then
     * addSelectUser. Selected becomes the normal icon, flag false, then removeSelectUser. Only
     * this row's icon is changed directly, with no adapter refresh, and the flag is set before the
     * callback so the owner sees the new state.
     */
    private void controlImageSelect(final ImageView iv_selected, final ContactItemBean data) {
        if (!data.getSelected()) {
            iv_selected.setImageResource(R.mipmap.ckb_blue_cycle_checked);
            data.setSelected(true);
            if (iAddSelectUser != null) {
                iAddSelectUser.addSelectUser(data);
            }
        } else {
            iv_selected.setImageResource(R.mipmap.ckb_blue_cycle_nor);
            data.setSelected(false);
            if (iRemoveSelectUser != null) {
                iRemoveSelectUser.removeSelectUser(data);
            }
        }
    }
}
