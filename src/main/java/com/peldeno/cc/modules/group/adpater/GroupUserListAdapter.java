/*
 * Binds the group member list rows with an avatar, a display name and an admin flag for the row
 * whose id equals groupAdminId. The caller passes the screen width, which sets how wide the name
 * may grow. Each row reserves a fixed margin, and the margin is larger on the admin row, where the
 * flag takes space. Tapping a row opens that member's profile unless it is the logged-in user.
 */
package com.peldeno.cc.modules.group.adpater;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.user.UserProfileActivity;

import java.util.List;

/**
 * 群组成员列表适配器
 */
public class GroupUserListAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {

    /**
     * Screen width in pixels given by the caller, used as the base for each name's maximum width.
     */
    private int screenWide = 0;
    private int screenHeight = 0;
    private int groupAdminId = 0;
    private Context context = null;

    public GroupUserListAdapter(List<UserBean> data, int groupAdminId, Context context,int wide,int height) {
        super(R.layout.item_group_search_user, data);
        this.groupAdminId = groupAdminId;
        this.context = context;
        screenWide = wide;
        screenHeight = height;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final UserBean item) {
        ImageView ivGroupItemHead = helper.getView(R.id.iv_head);
        GlideManager.loadAvatar(ivGroupItemHead,item);
        int maxWide =0;
        if (Integer.parseInt(item.getUserId()) == groupAdminId) {
            helper.getView(R.id.rst_admin_flag).setVisibility(View.VISIBLE);
            // On a 1080-pixel-wide screen at density 3, dp2px(132) is 396, which leaves the
            // admin's name at most 684 pixels; a normal row reserves 72 dp (216 pixels) and gets
            // 864.
            maxWide = screenWide - ConvertUtils.dp2px(132);
        } else {
            helper.getView(R.id.rst_admin_flag).setVisibility(View.GONE);
            maxWide = screenWide - ConvertUtils.dp2px(72);
        }
        TextView tvName = helper.getView(R.id.tv_item_name);
        String userId = item.getUserId();
        String userNameRemark = UserSettingDaoHelper.instance().getRemarkName(Integer.parseInt(userId));
        // A non-empty remark name takes the place of the user name.
        if (!TextUtils.isEmpty(userNameRemark)) {
            tvName.setText(userNameRemark);
        } else {
            tvName.setText(item.getUserName());
        }
        tvName.setMaxWidth(maxWide);
        helper.getView(R.id.cl_main).setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View v) {
                // Tapping one's own row opens no profile screen.
                if(Integer.parseInt(item.getUserId())== IMLoginManager.instance().getLoginId()){
                    return;
                }
                Intent intent = new Intent(context, UserProfileActivity.class);
                intent.putExtra("UserId", Integer.valueOf(item.getUserId()));
                mContext.startActivity(intent);
            }
        });
    }

}
