/*
 * Binds a simpler group member row that shows an avatar, the user name and an admin flag but no
 * remark name. A tap opens the member's profile unless the row is the logged-in user. The name
 * width is capped at the caller's screen width minus a fixed margin, and that margin is larger for
 * the admin row.
 */
package com.peldeno.cc.modules.group.adpater;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.user.UserProfileActivity;

import java.util.List;

/**
 * 群组成员列表简单适配器
 */
public class GroupUserListSimpleAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {

    private int screenWide = 0;
    private int screenHeight = 0;
    private int groupAdminId = 0;
    private Context context = null;

    public GroupUserListSimpleAdapter(List<UserBean> data, int groupAdminId, Context context,int wide,int height) {
        super(R.layout.item_group_user_list, data);
        this.groupAdminId = groupAdminId;
        this.context = context;
        screenWide = wide;
        screenHeight = height;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final UserBean item) {
        ImageView ivGroupItemHead=helper.getView(R.id.iv_head);
        GlideManager.loadAvatar(ivGroupItemHead,item);
        int maxWide=0;
        if (Integer.valueOf(item.getUserId()) == groupAdminId) {
            helper.getView(R.id.rst_admin_flag).setVisibility(View.VISIBLE);
            // The margins here are 169 dp for the admin row and 110 dp for others; at density 2 on
            // a 720-pixel screen that leaves 382 and 500 pixels for the name.
            maxWide = screenWide - ConvertUtils.dp2px(169);
        } else {
            helper.getView(R.id.rst_admin_flag).setVisibility(View.GONE);
            maxWide = screenWide - ConvertUtils.dp2px(110);
        }
        TextView tvName = helper.getView(R.id.tv_item_name);
        // The plain user name is shown as given, without a lookup of a saved remark name.
        tvName.setText(item.getUserName());
        tvName.setMaxWidth(maxWide);
        helper.getView(R.id.cl_main).setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View v) {
                // Tapping one's own row does nothing.
                if (Integer.valueOf(item.getUserId())==IMLoginManager.instance().getLoginId())return;

                Intent intent = new Intent(context, UserProfileActivity.class);
                intent.putExtra("UserId", Integer.valueOf(item.getUserId()));
                mContext.startActivity(intent);
            }
        });

    }
}
