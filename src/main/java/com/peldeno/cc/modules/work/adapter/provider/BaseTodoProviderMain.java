/*
 * Base for to-do list item providers, which wrap their content in a shared bubble layout. It fills
 * in the sender's name and avatar from the local user database and the formatted chat time. The
 * first row gets a green background and every other row a red one. A tap on the link view goes to
 * the subclass's onLinkCLick with the row's data.
 */
package com.peldeno.cc.modules.work.adapter.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.GlideApp;
import com.peldeno.cc.R;
import com.peldeno.cc.common.rv.ChildLayoutProvider;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.RemindPageListBean;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.modules.work.adapter.HomeToDoListAdapter;
import com.peldeno.common.utils.DateUtil;

public abstract class BaseTodoProviderMain extends ChildLayoutProvider<RemindPageListBean.RowsBean, BaseViewHolder> {
    protected HomeToDoListAdapter adapter;

    public BaseTodoProviderMain(HomeToDoListAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract void onLinkCLick(View view, RemindPageListBean.RowsBean data);


    @Override
    public int parentLayout() {
        return R.layout.item_todo_bubble_main;
    }

    @Override
    public int contentId() {
        return R.id.content;
    }

    @Override
    public void convert(BaseViewHolder helper, RemindPageListBean.RowsBean data, int position) {
        // The sender id is looked up as a string; when no local user matches, the name is blanked
        // and the default avatar is shown.
        UserBean userBean = UserDaoHelper.instance().getUserById(String.valueOf(data.getFromId()));
        if (userBean != null) {
            helper.setText(R.id.tv_name, userBean.getUserName());
            ImageView ivUser = helper.getView(R.id.iv_user);
            GlideManager.loadAvatar(ivUser, userBean);
        } else {
            helper.setText(R.id.tv_name, "");
            ImageView ivUser = helper.getView(R.id.iv_user);
            // Loading an empty string with the same placeholder and error image shows the default
            // avatar and replaces any picture left on a recycled row.
            GlideApp.with(mContext).load("").placeholder(R.mipmap.default_avatar)
                    .error(R.mipmap.default_avatar)
                    .into(ivUser);
        }
        // chatTime must hold a numeric string; null or non-numeric text makes Long.parseLong throw
        // NumberFormatException.
        String time = DateUtil.getTimeStringAutoShort(Long.parseLong(data.getChatTime()));
        helper.setText(R.id.tv_create_time, time);
        if (position == 0) {
            helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.todoItemBackgroundGreen));
        } else {
            helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.todoItemBackgroundRed));
        }
        final TextView tvLink = helper.getView(R.id.tv_link);
        // The listener is set again on every bind, so it always carries the data of the row now
        // shown.
        tvLink.setOnClickListener(v -> {
            onLinkCLick(tvLink, data);
        });
    }
}
