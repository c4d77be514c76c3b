/*
 * Shows candidate members for choosing a group admin, each row with an avatar, the remark name or
 * user name, and a check mark on the one selected row. A row tap stores that user's id in
 * selectUserId and reports it through ISelectUserCallback. It then redraws the whole list so the
 * mark moves to the new row, and callers read the choice back through getSelectUserId.
 */
package com.peldeno.cc.modules.group.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.UserBean;

import java.util.List;

/**
 * 选择群管理员ListAdapter
 */

public class GroupSelectAdminListAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {

    private ISelectUserCallback iSelectUserCallback = null;
    /**
     * Starts at 0, so no row is marked until a tap, unless some user's id parses to 0.
     */
    private int selectUserId = 0;

    public int getSelectUserId() {
        return selectUserId;
    }

    public void setiSelectUserCallback(ISelectUserCallback iSelectUserCallback) {
        this.iSelectUserCallback = iSelectUserCallback;
    }

    public GroupSelectAdminListAdapter(List<UserBean> data, Context context) {
        super(R.layout.item_group_select_admin, data);
        this.mContext = context;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final UserBean item) {
        ImageView ivGroupItemHead = helper.getView(R.id.iv_item_head);
        GlideManager.loadAvatar(ivGroupItemHead,item);

        String userId = item.getUserId();
        // A non-empty remark name saved for this user takes the place of the user name.
        String userNameRemark = UserSettingDaoHelper.instance().getRemarkName(Integer.parseInt(userId));
        if (!TextUtils.isEmpty(userNameRemark)) {
            helper.setText(R.id.tv_item_name, userNameRemark);
        } else {
            helper.setText(R.id.tv_item_name, item.getUserName());
        }

        ImageView iv_selected = helper.getView(R.id.iv_selected);
        if (Integer.parseInt(item.getUserId()) == selectUserId) {
            iv_selected.setImageResource(R.mipmap.group_single_select);
        } else {
            iv_selected.setImageDrawable(null);
        }
        helper.getView(R.id.cl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback registered the selection is not changed, though the list still
                // redraws.
                if (iSelectUserCallback != null) {
                    selectUserId = Integer.valueOf(item.getUserId());

                    iSelectUserCallback.SelectUser(selectUserId);
                }
                notifyDataSetChanged();
            }
        });

    }




    public interface ISelectUserCallback {
        /**
         * 选择用户回调
         * @param userId
         */
        void SelectUser(int userId);
    }

}
