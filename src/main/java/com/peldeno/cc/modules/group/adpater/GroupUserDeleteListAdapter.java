/*
 * Lists group members on the member-deletion screen, marking the group admin and showing a delete
 * button in each row while edit mode is on. setEditUsable flips the mode and rebinds every row
 * with the current data, so convert reads isEditUsable afresh for each row. A delete tap hands the
 * row's user id to IDeleteUserCallback, and a row tap opens that user's profile unless it is the
 * logged-in user. The Context must be a BaseActivity, because convert casts it to read the display
 * size.
 */
package com.peldeno.cc.modules.group.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseActivity;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.user.UserProfileActivity;

import java.util.List;

public class GroupUserDeleteListAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {

    /**
     * Supplies the admin id that is compared with each row's user id to decide whether the admin
     * flag is shown.
     */
    private GroupBean mGroupBean = null;//成员与群组关系

    //是否可用编辑删除
    private boolean isEditUsable = false;

    public GroupUserDeleteListAdapter(List<UserBean> data, GroupBean groupBean, Context context) {
        super(R.layout.item_group_member_delete, data);
        this.mGroupBean = groupBean;
        this.mContext = context;
    }


    public void setEditUsable(boolean isEditUsable) {
        this.isEditUsable = isEditUsable;
        // Passing the existing list back through setNewData makes the base adapter rebind all
        // rows, which applies the new edit mode to rows already on screen.
        setNewData(getData());
    }

    public boolean isEditUsable() {
        return isEditUsable;
    }

    private IDeleteUserCallback iDeleteUserCallback = null;

    public void setiDeleteUserCallback(IDeleteUserCallback iDeleteUserCallback) {
        this.iDeleteUserCallback = iDeleteUserCallback;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final UserBean item) {
        TextView tvName = helper.getView(R.id.tv_item_name);
        ImageView ivGroupItemHead = helper.getView(R.id.iv_item_head);
        GlideManager.loadAvatar(ivGroupItemHead, item);

        //控制名字最大长度
        Display display = ((BaseActivity) mContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The limit is the full display width in pixels, measured again on every bind.
        int maxWide = size.x;
        tvName.setMaxWidth(maxWide);

        String userId = item.getUserId();
        String userNameRemark = UserSettingDaoHelper.instance().getRemarkName(Integer.parseInt(userId));
        if (!TextUtils.isEmpty(userNameRemark)) {
            tvName.setText(userNameRemark);
        } else {
            tvName.setText(item.getUserName());
        }

        //群标志
        if (Integer.parseInt(item.getUserId()) == mGroupBean.getAdminId()) {
            helper.getView(R.id.rst_admin_flag).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.rst_admin_flag).setVisibility(View.GONE);
        }

        // Shows the delete button in every row while editing and removes it otherwise.
        helper.setGone(R.id.iv_item_delete, isEditUsable);
        // In edit mode the logged-in user's own row loses its delete button, so users cannot
        // remove themselves from this list.
        if (isEditUsable&&item.getUserId().equals(String.valueOf(IMLoginManager.instance().getLoginId()))){//删除管理界面 是自己 不显示删除按钮
            helper.setVisible(R.id.iv_item_delete,false);
        }
        helper.getView(R.id.iv_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iDeleteUserCallback != null) {
                    iDeleteUserCallback.DeleteUser(Integer.parseInt(item.getUserId()));
                }
            }
        });
        helper.itemView.setOnClickListener((view)->{
            if(Integer.parseInt(item.getUserId())== IMLoginManager.instance().getLoginId()){
                return;
            }
            Intent intent = new Intent(mContext, UserProfileActivity.class);
            intent.putExtra("UserId", Integer.valueOf(item.getUserId()));
            mContext.startActivity(intent);
        });
    }
    public interface IDeleteUserCallback {
        void DeleteUser(int userId);
    }
}
