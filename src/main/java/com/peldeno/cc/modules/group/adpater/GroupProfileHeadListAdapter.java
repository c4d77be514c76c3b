/*
 * Binds the group profile header grid, where each UserHeadBean is drawn by its data type: type 1
 * is a member avatar loaded through GlideManager, type 2 an add tile and type 3 a delete tile. A
 * tap is routed by the same type. The add tile opens AppendGroupUserActivity after a member-count
 * check against the stored GroupBean. The delete tile opens DeleteGroupUserActivity for a result,
 * and a member avatar opens that user's profile unless it is the logged-in user. The supplied
 * Context must be an Activity, because the add and delete paths cast it to start those screens.
 */
package com.peldeno.cc.modules.group.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.data.bean.UserHeadBean;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.group.ui.AppendGroupUserActivity;
import com.peldeno.cc.modules.group.ui.DeleteGroupUserActivity;
import com.peldeno.cc.modules.user.UserProfileActivity;
import com.peldeno.common.utils.toast.ToastUtils;

import java.util.List;

/**
 * 群组成员头像适配器
 */
public class GroupProfileHeadListAdapter extends BaseQuickAdapter<UserHeadBean, BaseViewHolder> {

    /**
     * Refers to the same list object that the constructor hands to the base adapter.
     */
    public List<UserHeadBean> dirDataList = null;

    public GroupProfileHeadListAdapter(List<UserHeadBean> data, Context context) {
        super(R.layout.item_group_user_head, data);
        this.dirDataList = data;
        this.mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final UserHeadBean item) {
        ImageView cirGroupItemHead = helper.getView(R.id.civ_group_item_head);

        // Clears any image left from a recycled row before the type-specific drawing below, so a
        // row whose type matches no case shows no stale picture.
        cirGroupItemHead.setImageDrawable(null);
        switch (item.getDataType()) {
            case 1:
                GlideManager.loadUserAvatar(cirGroupItemHead,item.getImgUrl(),item.getUserId()+"",item.getUserName());
                break;
            case 2:
                cirGroupItemHead.setImageResource(R.mipmap.group_add);
                cirGroupItemHead.setBackground(mContext.getResources().getDrawable(R.drawable.shape_circle_blue_group));
                break;
            case 3:
                cirGroupItemHead.setImageResource(R.mipmap.group_del);
                break;
            default:
                break;
        }

        helper.setText(R.id.tv_item_name, item.getUserName());

        helper.getView(R.id.civ_group_item_head).setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View view) {
                if (item.getDataType() == 2) {
                    //添加用户
                    GroupBean groupBean= GroupDaoHelper.instance().getGroupBean(item.getGroupId());
                    // A group that is missing from the local database makes the add tile do
                    // nothing.
                    if (groupBean==null)return;
                    // Blocks adding once the group already has 200 or more normal members; for
                    // example, at exactly 200 ids the toast is shown and no screen opens.
                    if (groupBean.getNormalUserIds().size() >= 200) {
                        ToastUtils.show(mContext.getString(R.string.group_toast_add_limit_200_user));
                        return;
                    }
                    Intent it = new Intent(mContext, AppendGroupUserActivity.class);
                    it.putExtra("GroupId", item.getGroupId());
                    ((Activity) mContext).startActivity(it);
                } else if (item.getDataType() == 3) {
                    //删除用户入口
                    Intent it = new Intent(mContext, DeleteGroupUserActivity.class);
                    it.putExtra("GroupId", item.getGroupId());
                    ((Activity) mContext).startActivityForResult(it, 0);

                } else {
                    if(Integer.valueOf(item.getUserId())== IMLoginManager.instance().getLoginId()){
                        return;
                    }
                    Intent intent = new Intent(mContext, UserProfileActivity.class);
                    intent.putExtra("UserId", Integer.valueOf(item.getUserId()));
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
