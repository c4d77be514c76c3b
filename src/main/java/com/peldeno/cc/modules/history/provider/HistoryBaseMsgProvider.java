/*
 * Binds the parts every history message row shares and handles taps for multi-select. convert
 * applies five steps in turn: the withdrawn notice, the date label, the send status, the avatar
 * and name, and the select icon. Each step looks up its views by id and skips or returns when key
 * ones are absent, so one base serves layouts with different parts. Page mode and the
 * ticked-message list come from the owning HistoryMsgAdapter, and names and avatars come from the
 * user and user-setting stores. getItemWith derives a row's maximum content width from the screen
 * width, the session type and the mode.
 */
package com.peldeno.cc.modules.history.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.conversation.views.MessageStatusLayout;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapter;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapterListener;
import com.peldeno.common.utils.DateUtil;
import com.peldeno.common.utils.toast.ToastUtils;

public class HistoryBaseMsgProvider extends BaseItemProvider<MessageBean, BaseViewHolder> {
    protected HistoryMsgAdapterListener adapterListener;
    /**
     * Scratch value that setRemarkName writes just before setUserStatus reads it; it is shared by
     * every row this provider binds.
     */
    private String remarkName;
    protected HistoryBaseMsgProviderPresenter baseMsgProviderPresenter;
    protected HistoryMsgAdapter adapter;

    public HistoryBaseMsgProvider(HistoryMsgAdapter adapter, HistoryMsgAdapterListener onTagSelectedListener) {
        this.adapter = adapter;
        this.adapterListener = onTagSelectedListener;
        baseMsgProviderPresenter = new HistoryBaseMsgProviderPresenter(this);
    }

    /**
     * Leaves adapter, listener and presenter null; convert, onClick and getItemWith can read
     * adapter, so an instance made this way must not bind rows.
     */
    public HistoryBaseMsgProvider() {
    }

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return 0;
    }

    /**
     * Views reflect bean and adapter state only at bind time; a later change shows only after the
     * row is bound again, except the select icon, which onClick redraws itself.
     */
    @Override
    public void convert(BaseViewHolder helper, MessageBean data, int position) {
        setWithdrawStatus(helper, data);//1.撤回状态
        showDateFormat(helper, data);//2.时间显示
        setMessageStatus(helper, data);//3.发送状态【自己的消息才显示】
        setUserStatus(helper, data);//4.头像和名称【除去自己的消息才显示】
        setSelectedStatus(helper, data);//5.选中多选的状态
    }

    //时间格式化
    public void showDateFormat(BaseViewHolder helper, final MessageBean messageBean) {
        TextView tvDate = (TextView) helper.getView(R.id.item_conversation_name);
        if (tvDate == null) {
            return;
        }
        // The text is built even when the label stays hidden; visibility follows the bean's
        // showDate flag alone.
        String date = DateUtil.getTimeStringAutoShort(messageBean.getMsgTime());
        if (messageBean.getShowDate()) {
            // 需要显示的，逻辑
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(date);
        } else {
            tvDate.setVisibility(View.GONE);
        }
    }

    public void showTagPopWindow(View anchorView, MessageBean messageBean) {
        if (adapter.selectedStatus == 1) {
            switch (messageBean.getSendStatus()) {
                case 1://【正在发送】不显示
                case 2://【发送失败】无法操作
                case 3://【已送达】
                case 4://【已读】
                    break;
            }
        }
    }

    //设置发送状态
    public void setMessageStatus(BaseViewHolder helper, MessageBean messageBean) {
        View view = helper.getView(R.id.msl_status);
        if (view != null) {
            MessageStatusLayout msl_status = (MessageStatusLayout) view;
            msl_status.setMessageStatus(messageBean);
        }
    }

    //设置群消息中，头像和名称，除了自己是不隐藏的
    public void setUserStatus(BaseViewHolder helper, MessageBean messageBean) {
        Group gpHeadPortrait = (Group) helper.getView(R.id.gp_head_portrait);
        if (gpHeadPortrait != null) {
            // Session type 1 is a one-to-one chat; the group is hidden there and for withdrawn
            // messages, but the avatar and name below are still filled in.
            if (messageBean.getSessionType() == 1) {
                //单人聊天的，就全部隐藏
                gpHeadPortrait.setVisibility(View.GONE);
            } else if (messageBean.getWithdrawStatus() == 1) {
                //撤回的，也全部隐藏
                gpHeadPortrait.setVisibility(View.GONE);
            } else {
                //群聊的，显示头像和名称
                gpHeadPortrait.setVisibility(View.VISIBLE);
            }
        }

        ImageView ivHeadPortrait = (ImageView) helper.getView(R.id.iv_head_portrait);
        TextView tvUserName = (TextView) helper.getView(R.id.tv_user_name);

        // If no user is found, the avatar and name views are cleared.
        UserBean userBean = UserDaoHelper.instance().getUserById(String.valueOf(messageBean.getFromId()));
        if (userBean == null) {
            if (ivHeadPortrait != null) {
                ivHeadPortrait.setImageDrawable(null);
            }
            if (tvUserName != null) {
                tvUserName.setText("");
            }
            return;
        }
        //头像
        if (ivHeadPortrait != null) {
            GlideManager.loadAvatar(ivHeadPortrait, userBean);
        }

        if (tvUserName != null) {
            setRemarkName(messageBean, userBean);
            // Status 1 marks a user who has left; the shown name, whether remark or user name,
            // gets a suffix saying so.
            if (userBean.getStatus() == 1) {
                tvUserName.setText(remarkName + "(已离职)");
            } else {
                tvUserName.setText(remarkName);
            }
        }
    }

    /**
     * 设置备注名，没有备注名时使用用户名
     */
    private void setRemarkName(MessageBean messageBean, UserBean userBean) {
        // A remark set for the sender wins; TextUtils.isEmpty treats a null remark as missing, so
        // the user name is used instead.
        remarkName = UserSettingDaoHelper.instance().getRemarkName(messageBean.getFromId());
        if (TextUtils.isEmpty(remarkName)) {
            remarkName = userBean.getUserName();
        }
    }

    //设置选中状态
    private void setSelectedStatus(BaseViewHolder helper, MessageBean messageBean) {
        ImageView ivSelect = (ImageView) helper.getView(R.id.iv_select);
        if (ivSelect == null) {
            return;
        }
        // The icon shows only when all three hold: the message is not withdrawn, sendStatus is 3
        // (sent), and the adapter is out of mode 1.
        if (messageBean.getWithdrawStatus() == 1) {
            ivSelect.setVisibility(View.GONE);
            return;
        }
        //只有消息发送成功了，才需要显示多选图标
        if (messageBean.getSendStatus() != 3) {
            ivSelect.setVisibility(View.GONE);
            return;
        }
        if (adapter.getSelectedStatus() == 1) {
            ivSelect.setVisibility(View.GONE);
            return;
        } else {
            ivSelect.setVisibility(View.VISIBLE);
        }
        //具体消息，选中状态改变
        switch (messageBean.getSelectedStatus()) {
            case 2:
                ivSelect.setImageResource(R.mipmap.ckb_blue_cycle_checked);
                break;
            case 3:
                ivSelect.setImageResource(R.mipmap.ckb_blue_cycle_nor);
                break;
        }
    }

    //设置点击事件
    @Override
    public void onClick(BaseViewHolder helper, MessageBean messageBean, int position) {
        // Taps are ignored in normal mode (1).
        if (adapter.getSelectedStatus() == 1) {
            return;
        }
        // Display types 501 and 502 never take part in multi-select, so the tap does nothing.
        if (messageBean.getDisPlayType() == 501
                || messageBean.getDisPlayType() == 502) {//这两种显示类型不参与多选
        } else if (adapter.multiSelectedArray.size() == 10 &&
                messageBean.getSelectedStatus() == 3) {
            ToastUtils.show(mContext.getString(R.string.conversation_toast_select_max_ten));
        } else {
            if (messageBean.getSendStatus() != 3) {
                //只有消息发送成功了，才能触发这个点击事件
                return;
            }

            // Toggles between 2 and 3 and keeps multiSelectedArray in step, since the adapter's
            // setSelectedStatus later resets the messages listed there; remove relies on
            // MessageBean equality.
            switch (messageBean.getSelectedStatus()) {
                case 2:
                    messageBean.setSelectedStatus(3);
                    adapter.multiSelectedArray.remove(messageBean);
                    break;
                case 3:
                    messageBean.setSelectedStatus(2);
                    adapter.multiSelectedArray.add(messageBean);
                    break;
            }
            // Redraws only this row's icon; the adapter is not notified.
            setSelectedStatus(helper, messageBean);
        }

    }

    //设置撤回状态
    public void setWithdrawStatus(BaseViewHolder helper, MessageBean messageBean) {
        View gpAllContent = (View) helper.getView(R.id.gp_all_content);
        View icWithdraw = (View) helper.getView(R.id.ic_withdraw);
        // Both containers are required and a layout without them skips the whole step; past this
        // point tvWithdraw and tvReedit are used without a null check.
        if (gpAllContent == null || icWithdraw == null) {
            return;
        }

        TextView tvWithdraw = helper.getView(R.id.tv_withdraw);
        TextView tvReedit = helper.getView(R.id.tv_reedit);
        // A sender equal to the login id means the user withdrew the message, the only case where
        // re-edit can be offered.
        if (messageBean.getFromId() == IMLoginManager.instance().getLoginId()) {
            //只有自己的消息，才有重新编辑
            tvWithdraw.setText("你撤回了一条消息");
            boolean didAlreadyHide = false;
            // Re-edit needs display type 101 and a message type other than 15; didAlreadyHide
            // stops the time check below from showing it again for other types.
            if (messageBean.getMessageType() != 15 &&
                    messageBean.getDisPlayType() == 101) {
                //只有指定类型的消息才显示重新编辑
                tvReedit.setVisibility(View.VISIBLE);
            } else {
                tvReedit.setVisibility(View.GONE);
                didAlreadyHide = true;
            }
            // msgTime is in seconds, hence the factor 1000 against the current time in
            // milliseconds. Example: a type-101 message sent 200 s ago gives 200000 > 180000, so
            // re-edit hides; at 100 s it stays visible.
            long timeMills = TimeUtils.getNowMills() - messageBean.getMsgTime() * 1000L;
            if (timeMills > 3 * 60 * 1000L) {
                //已经超过3分钟的，不显示重新编辑
                tvReedit.setVisibility(View.GONE);
            } else if (!didAlreadyHide) {
                tvReedit.setVisibility(View.VISIBLE);
            }
            // The listener is attached even while the button is hidden; a click passes the bean to
            // reEdit.
            tvReedit.setOnClickListener(v -> {
                adapterListener.reEdit(messageBean);
            });
        } else {
            // For others' messages, one-to-one chats name no sender; group chats name the sender
            // when the user store knows them and otherwise use a generic group-member text.
            if (messageBean.getSessionType() == 1) {
                tvWithdraw.setText("对方撤回了一条消息");
            } else {
                UserBean userBean = UserDaoHelper.instance().getUserById(String.valueOf(messageBean.getFromId()));
                if (userBean != null) {
                    tvWithdraw.setText(userBean.getUserName() + "撤回了一条消息");
                } else {
                    tvWithdraw.setText("一位群成员撤回了一条消息");
                }
            }
            //别人撤回的，没有重新编辑按钮
            tvReedit.setVisibility(View.GONE);
        }
        //撤回后，当前位置显示的就是一个撤回提示！
        if (messageBean.getWithdrawStatus() == 1) {
            icWithdraw.setVisibility(View.VISIBLE);
            gpAllContent.setVisibility(View.GONE);
        } else {
            icWithdraw.setVisibility(View.GONE);
            gpAllContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回当前具体item最大宽度
     *
     * @return item最大宽度（像素）
     */
    public int getItemWith(MessageBean messageBean) {
        // Screen width minus a margin in dp: one-to-one chats use 174 dp for display types 601 to
        // 603 and otherwise 115 dp in mode 1 or 152 dp in multi-select; group chats use 154 dp or
        // 191 dp. Example: on a 1080 px screen where 1 dp is 3 px, a one-to-one text row in mode 1
        // gets 1080 - 345 = 735 px.
        int itemMaxWidth;
        if (messageBean.getSessionType() == 1) {
            if (messageBean.getDisPlayType() == 602
                    || messageBean.getDisPlayType() == 603
                    || messageBean.getDisPlayType() == 601) {
                itemMaxWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(115 + 59);
            } else {
                if (adapter.getSelectedStatus() == 1) {
                    itemMaxWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(115);
                } else {
                    itemMaxWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(115 + 37);
                }
            }
        } else {
            if (adapter.getSelectedStatus() == 1) {
                itemMaxWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(115 + 39);
            } else {
                itemMaxWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(115 + 76);
            }
        }
        return itemMaxWidth;
    }
}
