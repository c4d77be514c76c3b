/*
 * Binds the parts shared by every chat row and turns row taps into selection toggles; each
 * subclass calls super.convert and then binds its own content. convert sets, in order, the
 * withdrawal notice, the date label, the send status, the sender's avatar and name, and the
 * selection icon, mostly writing both the shown and the hidden case because row views are
 * recycled. The provider reads the adapter's selection mode, selected list, measured height and
 * special-session flag, and onClick changes that list. showTagPopWindow keeps the last pop-up it
 * built so setWithdrawStatus can dismiss it.
 */
package com.peldeno.cc.modules.conversation.provider;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.GlideApp;
import com.peldeno.cc.R;
import com.peldeno.common.utils.DateUtil;
import com.peldeno.common.utils.toast.ToastUtils;
import com.peldeno.cc.common.views.CircleImageView;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.support.audio.AudioManager;
import com.peldeno.cc.modules.conversation.ConversationAdapter;
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener;
import com.peldeno.cc.modules.conversation.tabbar.TabBarPopWindowManager;
import com.peldeno.cc.modules.conversation.views.MessageStatusLayout;
import com.peldeno.cc.modules.user.UserProfileActivity;

public class BaseChatProvider extends BaseItemProvider<MessageBean, BaseViewHolder> {
    protected ConversationAdapterListener conversationAdapterListener;
    protected ConversationAdapter adapter;
    /**
     * One provider instance serves every row of its view type, so this holds the pop-up most
     * recently built for any of those rows.
     */
    private TabBarPopWindowManager tabBarPopWindowManager;
    private String remarkName;
    protected BaseChatProviderPresenter baseChatProviderPresenter;

    public BaseChatProvider() {
    }

    public BaseChatProvider(ConversationAdapter adapter, ConversationAdapterListener onTagSelectedListener) {
        this.adapter = adapter;
        this.conversationAdapterListener = onTagSelectedListener;
        this.baseChatProviderPresenter = new BaseChatProviderPresenter(this);
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean item, int position) {
        setWithdrawStatus(helper, item);
        showDateFormat(helper, item);
        setMessageStatus(helper, item);
        setUserStatus(helper, item);
        setSelectedStatus(helper,item);
    }



    /**
     * Subclasses return the display type they bind here, and it has to match what the adapter's
     * getViewType returns for those messages.
     */
    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return 0;
    }

    public void showDateFormat(BaseViewHolder helper, MessageBean messageBean) {
        TextView tvDate = helper.getView(R.id.tv_date);
        if (tvDate == null) {
            return;
        }
        String timeStringAutoShort = DateUtil.getTimeStringAutoShort(messageBean.getMsgTime());
        if (messageBean.getShowDate()) {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(timeStringAutoShort);
        } else {
            tvDate.setVisibility(View.GONE);
        }
    }

    /**
     * When either check fails, nothing is built and tabBarPopWindowManager keeps the earlier
     * pop-up, if any.
     */
    public void showTagPopWindow(View view, MessageBean messageBean) {
        //仅在非复选状态且消息已送达时弹出
        if (adapter.selectedStatus == 1 && messageBean.getSendStatus() == 3) {
            tabBarPopWindowManager = new TabBarPopWindowManager().initTagPopWindow(mContext, messageBean, view, adapter.recycleViewHeight).setOnTabChangeListener(conversationAdapterListener).setIsSpecialSession(adapter.isSpecialSession);
        }
    }


    public void setMessageStatus(BaseViewHolder helper, MessageBean item) {
        View msgStatus = helper.getView(R.id.msl_status);
        if (msgStatus != null) {
            ((MessageStatusLayout) msgStatus).setMessageStatus(item);
        }
    }

    public void setUserStatus(BaseViewHolder helper, final MessageBean item) {
        CircleImageView ivAvatar = helper.getView(R.id.iv_head_portrait);
        TextView tvName = helper.getView(R.id.tv_user_name);
        // If the user is not in the local database, the avatar and name are reset, the avatar
        // handlers are cleared, and header visibility is left unset.
        final UserBean user = UserDaoHelper.instance().getUserById(String.valueOf(item.getFromId()));
        if (user == null) {
            if (ivAvatar != null) {
                GlideApp.with(mContext).clear(ivAvatar);
                ivAvatar.setImageResource(R.mipmap.default_avatar);
                ivAvatar.setOnClickListener(null);
                ivAvatar.setOnLongClickListener(null);
            }
            if (tvName != null) {
                tvName.setText("");
            }
            return;
        }
        String avatar = user.getAvatarUrl();
        if (ivAvatar != null) {
            // The memory cache is skipped but disk caching is kept, so each bind reloads the
            // avatar from disk or network. The default avatar shows while loading and on failure.
            GlideApp.with(mContext).load(avatar).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).into(ivAvatar);
        }

        if (tvName != null) {
            setRemarkName(item, user);
            if (user.getStatus() == 1) {
                tvName.setText(remarkName + "(已离职)");
            } else {
                tvName.setText(remarkName);
            }


        }

        Group groupAllHead = helper.getView(R.id.gp_head_portrait);

        // Returning here also skips attaching the avatar tap and long-press handlers below.
        if (groupAllHead == null) {
            return;
        }
        if (item.getSessionType() == 1) {
            groupAllHead.setVisibility(View.GONE);
        } else {
            if (item.getWithdrawStatus() == 1) {
                groupAllHead.setVisibility(View.GONE);
            } else {
                groupAllHead.setVisibility(View.VISIBLE);
            }
        }

        // Tapping the avatar opens the profile screen with UserId and SessionKey extras, except
        // for senders with status 1 and for the logged-in user.
        ivAvatar.setOnClickListener(view -> {
            if (user.getStatus() == 1)
                return;
            if (user.getUserId().equals(IMLoginManager.instance().getLoginUser().getUserId())) {
                return;
            }
            Intent intent = new Intent(mContext, UserProfileActivity.class);
            intent.putExtra("UserId", item.getFromId());
            intent.putExtra("SessionKey", item.getSessionKey());
            mContext.startActivity(intent);
        });

        // A long press on someone else's avatar passes that sender's name to mentionPeople.
        // Returning true consumes the event, so the tap handler does not also run.
        ivAvatar.setOnLongClickListener(v -> {
            if (IMLoginManager.instance().getLoginId() != item.getFromId()) {
                String userName = UserDaoHelper.instance().getUserById(String.valueOf(item.getFromId())).getUserName();
                conversationAdapterListener.mentionPeople(userName);
            }
            return true;
        });
    }

    /**
     * Reads a per-sender setting with keys (fromId, 1, 1); a null or empty result falls back to
     * the user's name.
     */
    private void setRemarkName(MessageBean item, UserBean user) {
        remarkName = UserSettingDaoHelper.instance().getSetting(item.getFromId(), 1, 1);
        if (TextUtils.isEmpty(remarkName)) {
            remarkName = user.getUserName();
        }
    }

    /**
     * The icon is hidden for withdrawn messages, for messages whose send status is not 3, and in
     * adapter mode 1. Otherwise item status 2 shows the checked image, 3 shows the unchecked one,
     * and other values leave the image unchanged.
     */
    private void setSelectedStatus(BaseViewHolder helper, MessageBean item) {
        ImageView ivSelected = helper.getView(R.id.iv_select);
        if (ivSelected == null) {
            return;
        }
        //隐藏操作
        if (item.getWithdrawStatus() == 1) {
            ivSelected.setVisibility(View.GONE);
            return;
        }

        if (item.getSendStatus() != 3) {
            ivSelected.setVisibility(View.GONE);
            return;
        }


        //显示状态
        if (adapter.getSelectedStatus() == 1) {
            ivSelected.setVisibility(View.GONE);
        } else {
            ivSelected.setVisibility(View.VISIBLE);
            switch (item.getSelectedStatus()) {
                case 2:
                    ivSelected.setImageResource(R.mipmap.ckb_blue_cycle_checked);
                    break;
                case 3:
                    ivSelected.setImageResource(R.mipmap.ckb_blue_cycle_nor);
                    break;

            }
        }


    }


    /**
     * Toggles selection only when the adapter is not in mode 1, and skips display types 501 and
     * 502 and messages whose send status is not 3. With 10 already selected, tapping an unchecked
     * row (status 3) shows a toast and adds nothing. A checked row can still be removed: with 10
     * selected, tapping one sets it to 3 and the list drops to 9.
     */
    @Override
    public void onClick(BaseViewHolder helper, MessageBean item, int position) {
        //判断是否在复选操作
        if (adapter.getSelectedStatus() == 1) {
            return;
        }

        //语音聊天不允许复选
        if (item.getDisPlayType() == 501 || item.getDisPlayType() == 502)
            return;
        //判断是否已经够max了
        if (adapter.multiSelectedArray.size() == 10) {
            if (item.getSelectedStatus() == 3) {
                ToastUtils.show("最多只能选中十条");
                return;
            }
        }
        //判断是否成功发送
        if (item.getSendStatus() != 3) {
            return;
        }

        //选中状态处理
        switch (item.getSelectedStatus()) {
            case 2:
                item.setSelectedStatus(3);
                adapter.multiSelectedArray.remove(item);
                break;
            case 3:
                item.setSelectedStatus(2);
                adapter.multiSelectedArray.add(item);
                break;
        }
        setSelectedStatus(helper, item);

    }

    public void setWithdrawStatus(BaseViewHolder helper, MessageBean item) {
        View gpAllContent = helper.getView(R.id.gp_all_content);
        View icWithdraw = helper.getView(R.id.ic_withdraw);
        if (gpAllContent == null || icWithdraw == null) {
            return;
        }

        TextView tvWithDraw = helper.getView(R.id.tv_withdraw);
        TextView tvReEdit = helper.getView(R.id.tv_reedit);

        // For the logged-in user's own messages, the re-edit link is offered for display types 100
        // and 101 while the message is under 3 minutes old.
        if (item.getFromId() == IMLoginManager.instance().getLoginId()) {
            tvWithDraw.setText("你撤回了一条消息");
            //播放暂停
            if ((item.getDisPlayType() == 501 || item.getDisPlayType() == 502) && item.getWithdrawStatus() == 1) {
                // Runs for an own voice row that has been withdrawn.
                AudioManager.instance().stopPlay();
            }
            // Marks types other than 100 and 101 so that the age check below cannot show the link
            // again for them.
            boolean specialStatus = false;
            //可重新编辑（普通消息 （普通消息类型需要再判断））
            if (item.getDisPlayType() == 100 || item.getDisPlayType() == 101) {
                tvReEdit.setVisibility(View.VISIBLE);
                specialStatus = false;
            } else {
                tvReEdit.setVisibility(View.GONE);
                specialStatus = true;
            }

            //超过3分钟不能重新编辑
            if (TimeUtils.getNowMills() - item.getMsgTime() * 1000L > 3 * 60 * 1000) {
                tvReEdit.setVisibility(View.GONE);
            } else if (!specialStatus) {
                tvReEdit.setVisibility(View.VISIBLE);
            }

            tvReEdit.setOnClickListener(v -> conversationAdapterListener.reEdit(item));
        } else {
            //群和私聊隐藏 再编辑 标记
            if (item.getSessionType() == 1) {
                tvWithDraw.setText("对方撤回了一条消息");
            } else {
                UserBean userBean = UserDaoHelper.instance().getUserById(String.valueOf(item.getFromId()));
                if (userBean != null) {
                    //详细到人
                    tvWithDraw.setText(userBean.getUserName() + "撤回了一条消息");
                } else {
                    //未知成员
                    tvWithDraw.setText("一位群成员撤回了一条消息");
                }
            }

            // Whenever a row from another sender is rebound while this provider's last pop-up
            // belongs to the same message, matched by sessionKeyId, that pop-up is dismissed.
            if (tabBarPopWindowManager != null && tabBarPopWindowManager.getMessageBean().getSessionKeyId().equals(item.getSessionKeyId())) {
                tabBarPopWindowManager.getPopWindow().dismiss();
            }
            tvReEdit.setVisibility(View.GONE);
        }


        if (item.getWithdrawStatus() == 1) {
            icWithdraw.setVisibility(View.VISIBLE);
            gpAllContent.setVisibility(View.GONE);
        } else {
            icWithdraw.setVisibility(View.GONE);
            gpAllContent.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns a width in pixels: screen width minus a dp margin chosen by session type, display
     * type and selection mode. Session type 1 uses 174 dp for display types 601, 602 and 603;
     * otherwise it uses 115 dp, or 152 dp outside mode 1. Other sessions use 154 dp, or 191 dp
     * outside mode 1. For example, a 1080 px screen at 3 px per dp with 115 dp gives 1080 - 345 =
     * 735.
     */
    public int getItemWith(MessageBean item) {

        int maxChatWith;
        if (item.getSessionType() == 1) {
            if (item.getDisPlayType() == 602 ||
                    item.getDisPlayType() == 603 ||
                    item.getDisPlayType() == 601
            ) {
                maxChatWith = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(174);
            } else {
                if (adapter.getSelectedStatus() == 1) {
                    maxChatWith = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(115);
                } else {
                    maxChatWith = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(152);
                }
            }
        } else {
            if (adapter.getSelectedStatus() == 1) {
                maxChatWith = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(154);
            } else {
                maxChatWith = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(191);
            }
        }

        return maxChatWith;
    }

}
