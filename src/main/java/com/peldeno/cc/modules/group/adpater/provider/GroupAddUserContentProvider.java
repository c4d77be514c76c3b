/*
 * Renders one selectable contact row in a multi-type list, showing the avatar, the name and a
 * round check icon that mirrors the bean's selected flag. Before drawing, an optional query
 * callback resets that flag, so the row follows the selection set kept by the owner rather than
 * whatever the bean last held. A tap on the name or on the icon toggles the flag and notifies the
 * add or remove callback. Each callback is a public field that the owner assigns after
 * construction; one left null is simply skipped.
 */
package com.peldeno.cc.modules.group.adpater.provider;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.modules.group.callback.AddGroupCallBack;

public class GroupAddUserContentProvider extends BaseItemProvider<ContactItemBean, BaseViewHolder> {

    public AddGroupCallBack.IAddSelectUser iAddSelectUser;
    public AddGroupCallBack.IRemoveSelectUser iRemoveSelectUser;
    public AddGroupCallBack.IIsSelectedUser iIsSelectedUser;

    public GroupAddUserContentProvider() {
    }


    @Override
    public void convert(BaseViewHolder helper, final ContactItemBean data, int position) {

        ImageView targetView = helper.getView(R.id.iv_item_head);
        GlideManager.loadUrlCir(mContext, data.getAvatarUrl(), targetView, R.mipmap.default_avatar);
        helper.setText(R.id.tv_item_name, data.getName());

        final ImageView iv_selected = helper.getView(R.id.iv_selected);


        // When this callback is set, it overrides the stored flag on every bind, so a row rebound
        // after scrolling shows the owner's current selection.
        if (iIsSelectedUser != null) {
            data.setSelected(iIsSelectedUser.isSelectedUser(data));
        }

        //初始化状态
        if (data.getSelected()) {

            iv_selected.setImageResource(R.mipmap.ckb_blue_cycle_checked);
        } else {
            iv_selected.setImageResource(R.mipmap.ckb_blue_cycle_nor);
        }

        //设置用户姓名点击事件
        helper.getView(R.id.tv_item_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                controlImageSelect(iv_selected, data);
            }
        });

        //设置图标照片点击事件
        helper.getView(R.id.iv_selected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                controlImageSelect(iv_selected, data);
            }
        });


    }

    @Override
    public int viewType() {
        // Type 1 keeps selectable rows apart from the other providers in the same adapter, which
        // return 10, 0 and -1.
        return 1;
    }

    /**
     * Toggles the row: an unselected bean gets the checked image, its flag set to true and the add
     * callback; a selected bean gets the plain image, false and the remove callback. Image and
     * flag change before the callback runs, so the callback already sees the new state.
     */
    private void controlImageSelect(ImageView iv_selected, ContactItemBean data) {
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

    @Override
    public int layout() {
        return R.layout.item_add_group_member;
    }


}
