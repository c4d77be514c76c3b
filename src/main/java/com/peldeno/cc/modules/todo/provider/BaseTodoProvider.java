/*
 * Base renderer for one to-do row. It wraps a type-specific child layout inside a shared swipe
 * bubble layout and fills the parts common to every type: sender name and avatar, a done mark, a
 * pin button, the time and a rotating card colour. Subclasses call super.convert and then fill
 * their own child views. The mark and pin buttons appear only when the adapter holds an activity,
 * and their clicks go back to that activity.
 */
package com.peldeno.cc.modules.todo.provider;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.github.florent37.viewanimator.ViewAnimator;
import com.peldeno.cc.GlideApp;
import com.peldeno.cc.R;
import com.peldeno.cc.common.rv.ChildLayoutProvider;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.RemindPageListBean;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.modules.image.BrowserSingleImagesActivity;
import com.peldeno.cc.modules.todo.TodoAdapter;
import com.peldeno.common.utils.DateUtil;

public abstract class BaseTodoProvider extends ChildLayoutProvider<RemindPageListBean.RowsBean, BaseViewHolder> {
    protected TodoAdapter adapter;

    public BaseTodoProvider(TodoAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public int parentLayout() {
        return R.layout.item_todo_bubble_swipe;
    }


    @Override
    public int contentId() {
        return R.id.content;
    }

    @Override
    public void convert(BaseViewHolder helper, RemindPageListBean.RowsBean data, int position) {
        // The sender comes from the local user database. If the user is not stored there, the name
        // is cleared and the default avatar is shown, so a recycled view never keeps a previous
        // user's data.
        UserBean userBean = UserDaoHelper.instance().getUserById(String.valueOf(data.getFromId()));
        if (userBean != null) {
            helper.setText(R.id.tv_user, userBean.getUserName());
            ImageView ivUser = helper.getView(R.id.iv_user);
            GlideManager.loadAvatar(ivUser, userBean);
        } else {
            helper.setText(R.id.tv_user, "");
            ImageView ivUser = helper.getView(R.id.iv_user);
            GlideApp.with(mContext).load("").placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).into(ivUser);
        }
        setSelectState(helper, data);
        setMenuState(helper, data);
        // chatTime must be a numeric millisecond string; a non-numeric value makes Long.parseLong
        // throw.
        String date = DateUtil.getTimeStringAutoShort(Long.parseLong(data.getChatTime()));
        helper.setText(R.id.tv_create_time, date);
        CardView cvTodo = helper.getView(R.id.cv_todo);
        // The card colour cycles with the position: 0 gives 0xFFE6F6EB, 1 gives 0xFFF2F6FF, 2
        // gives 0xFFF7ECFC, then 3 starts over.
        int div = (position + 1) % 3;
        if (div == 1) {
            cvTodo.setCardBackgroundColor(0xFFE6F6EB);
        } else if (div == 2) {
            cvTodo.setCardBackgroundColor(0xFFF2F6FF);
        } else if (div == 0) {
            cvTodo.setCardBackgroundColor(0xFFF7ECFC);
        }
    }


    /**
     * 没有activity时隐藏置顶按钮，否则显示置顶按钮。
     */
    private void setMenuState(BaseViewHolder helper, RemindPageListBean.RowsBean data) {
        ImageView ivTop = helper.getView(R.id.iv_top);
        if (adapter.activity == null) {
            ivTop.setVisibility(View.GONE);
        } else {
            ivTop.setVisibility(View.VISIBLE);
        }
        // The listener reads adapter.activity when the click happens, not when the row is bound.
        ivTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.activity.showToTopDialog(data);
            }
        });
    }

    /**
     * 没有activity时隐藏mark按钮，否则显示并可点击设为完成。
     */
    private void setSelectState(BaseViewHolder helper, RemindPageListBean.RowsBean data) {
        ImageView ivSelect = helper.getView(R.id.iv_mark);
        if (adapter.activity == null) {
            ivSelect.setVisibility(View.GONE);
        } else {
            ivSelect.setVisibility(View.VISIBLE);
            // The icon is reset to unselected on every bind, because a recycled view may still
            // show a previous row's selected icon.
            ivSelect.setImageResource(R.mipmap.todo_unselected);
            ivSelect.setOnClickListener(v -> {
                // The icon pulses 0.8 to 1.2 to 1 over 100 ms and switches to selected before the
                // activity is asked to complete the item.
                ViewAnimator
                        .animate(ivSelect)
                        .scale(0.8f, 1.2f, 1f)
                        .duration(100)
                        .start();
                ivSelect.setImageResource(R.mipmap.todo_selected);
                adapter.activity.setComplete(data);
            });
        }
    }

    /**
     * 查看大图
     */
    protected void showPitcture(RemindPageListBean.RowsBean data) {
        // Rebuilds an ImageMessageBean from the row's stored message, copying the ids, type and
        // content fields onto it, and passes it to the image browser as the "image_data" extra.
        Intent intent = new Intent(mContext, BrowserSingleImagesActivity.class);
        MessageBean messageBean = data.getMessageBean();
        ImageMessageBean imageMessageBean = ImageMessageBean.parseMsgContent(messageBean);
        imageMessageBean.setFromId(messageBean.getFromId());
        imageMessageBean.setToId(messageBean.getToId());
        imageMessageBean.setMsgType(messageBean.getMsgType());
        imageMessageBean.setDisPlayType(messageBean.getDisPlayType());
        imageMessageBean.setSessionKeyId(messageBean.getSessionKeyId());
        imageMessageBean.setId(messageBean.getId());
        imageMessageBean.setSendContent(messageBean.getSendContent());
        imageMessageBean.setMsgContent(messageBean.getMsgContent());
        imageMessageBean.setMsgId(messageBean.getMsgId());
        intent.putExtra("image_data", imageMessageBean);
        mContext.startActivity(intent);
    }
}
