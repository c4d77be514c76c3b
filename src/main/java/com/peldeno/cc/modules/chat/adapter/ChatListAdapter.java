package com.peldeno.cc.modules.chat.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.AvatarColorGenerator;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.utils.LengthFilter;
import com.peldeno.cc.common.views.TextDrawable;
import com.peldeno.cc.common.views.custom.EnlargeRedPointNumView;
import com.peldeno.cc.data.bean.RecentChatBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.imservice.manager.message.IMUnreadManager;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser;
import com.peldeno.common.utils.CCUtils;
import com.peldeno.common.utils.DarkThemeUtils;
import com.peldeno.cc.common.views.spEditText.view.SpXTextView;
import com.lxj.xpopup.XPopup;

import java.util.List;

/**
 * Binds recent-chat rows. Session type 1 shows the user's avatar, and type 2 draws a round text
 * avatar from the session name.
 */
public class ChatListAdapter extends BaseQuickAdapter<RecentChatBean, BaseViewHolder> {

  private List<RecentChatBean> mData;

  private static LengthFilter lengthFilter = new LengthFilter(10);

  private Context mContext;

  public ChatListAdapter(List<RecentChatBean> data, Context context) {
    super(R.layout.item_recent_content, data);
    mContext = context;
    mData = data;
  }

  @Override
  protected void convert(BaseViewHolder helper, RecentChatBean recentChatBean) {
    int sessionType = recentChatBean.getSessionType();

    //头像
    ImageView mImageViewAvatar =
        helper.getView(R.id.civ_item_msg_avatar);
    // Only session types 1 and 2 set an avatar; any other type leaves the image view as it was.
    if (sessionType == 1) {
      UserBean userBean = IMUserManager.instance().getUserBean(recentChatBean.getSessionId());
      if (userBean != null) {
        GlideManager.loadAvatar(mImageViewAvatar, userBean);
      }
    } else if (sessionType == 2) {

      // parseInt throws on a non-numeric session id, and the catch then leaves the avatar
      // unchanged.
      try {
        TextDrawable drawable = TextDrawable.builder().buildRound(
            recentChatBean.getSessionName(),
            -1,
            AvatarColorGenerator.DEFAULT
                .getColor(Integer.parseInt(recentChatBean.getSessionId())));

        // Cancels any Glide load still pending on this recycled view, so it cannot later replace
        // the text drawable.
        Glide.with(mContext).clear(mImageViewAvatar);
        mImageViewAvatar.setImageDrawable(drawable);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    //消息内容
    SpXTextView tvMsgContent =  helper.getView(R.id.tv_item_msg_content);
    DarkThemeUtils.INSTANCE.setDarkEnable(tvMsgContent, false);

    //消息状态的风格适配
    tvMsgContent.setTextColor(ContextCompat.getColor(mContext, (R.color.colorMainText)));

    //表情匹配、展示
    String msg = CCUtils.toDBC(recentChatBean.getLatestMsg());
    Spannable spannable = EmojiParser.INSTANCE.getSpannableByPattern(msg);
    tvMsgContent.setText(spannable, TextView.BufferType.SPANNABLE);

    //消息时间
    TextView msgTimeTv = helper.getView(R.id.tv_item_msg_time);
    msgTimeTv.setText(recentChatBean.getLatestMsgDisplayTime());

    //提醒
    TextView msgReminderTv = (TextView) helper.getView(R.id.tv_item_msg_at_reminder);
    // Reset because rows are recycled. The @ flag (2) can be followed by at most one of draft (1),
    // sending (4) or failed (8), checked in that order.
    msgReminderTv.setText("");
    if (recentChatBean.hasReminderFlag(2)) {
      msgReminderTv.append(msgReminderTv.getContext().getString(R.string.someone_at_me));
    }

    if (recentChatBean.hasReminderFlag(1)) {
      msgReminderTv.append(msgReminderTv.getContext().getString(R.string.chat_draft));
    } else if (recentChatBean.hasReminderFlag(4)) {
      msgReminderTv.append(msgReminderTv.getContext().getString(R.string.chat_sending));
    } else if (recentChatBean.hasReminderFlag(8)) {
      msgReminderTv.append(msgReminderTv.getContext().getString(R.string.chat_send_fail));
    }

    // The label is shown only if some flag appended text.
    if (!TextUtils.isEmpty(msgReminderTv.getText())) {
      msgReminderTv.setVisibility(View.VISIBLE);
    } else {
      msgReminderTv.setVisibility(View.GONE);
    }

    //勿扰
    ImageView ivMute = (ImageView) helper.getView(R.id.iv_item_msg_mute);
    if (recentChatBean.isMute()) {
      ivMute.setVisibility(View.VISIBLE);
    } else {
      ivMute.setVisibility(View.GONE);
    }

    //通知
    TextView tvNoticeLabel = helper.getView(R.id.tv_notice_label);
    DarkThemeUtils.INSTANCE.setDarkEnable(tvNoticeLabel, false);
    UserBean userBean = IMUserManager.instance().getUserBean(recentChatBean.getSessionId());
    // Notice accounts are recognised only by the "notice_" account prefix.
    if (userBean != null && userBean.getAccount().startsWith("notice_")) {
      tvNoticeLabel.setVisibility(View.VISIBLE);
    } else {
      tvNoticeLabel.setVisibility(View.GONE);
    }


    //名字
    initSessionName(helper, tvNoticeLabel, msgTimeTv, recentChatBean);
    // 未读数
    initMsgUnreadNum(helper, recentChatBean);

    ConstraintLayout contentLayout = helper.getView(R.id.cl_item_recent_chat_content);
    contentLayout.setOnClickListener(v -> {
      TextView name = helper.getView(R.id.tv_item_msg_name);
      // The session id must parse as an int here; the name passed is whatever the row currently
      // shows.
      ConversationActivity.start(recentChatBean.getSessionType(),
          Integer.parseInt(recentChatBean.getSessionId()), name.getText().toString());
    });
    helper.setVisible(R.id.iv_top_session, recentChatBean.isTop());

    //长按事件
    XPopup.Builder builder = new XPopup.Builder(helper.itemView.getContext()).watchView(
        helper.itemView);
    // Set again on every bind so the listener uses this row's bean; the position is read when the
    // press happens.
    helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        v.setBackground(ContextCompat.getDrawable(v.getContext(), R.color.colorBackground));
        // Returns false unless a subclass overrides onItemLongClick, so the press is then not
        // consumed.
        return onItemLongClick(v, recentChatBean, helper.getAdapterPosition(), builder);
      }
    });
  }

  /**
   * Limits the name width so it cannot push the time and notice label out of the row. E.g. 1080px
   * screen - 120 avatar - 90 time - 0 label - 177 (59dp at 3x) = 693px.
   */
  private void initSessionName(BaseViewHolder helper, TextView tvNoticeLabel,
      TextView msgTimeTv, RecentChatBean recentChatBean) {
    TextView tvUserName = helper.getView(R.id.tv_item_msg_name);
    ImageView ivUser = helper.getView(R.id.civ_item_msg_avatar);

    float timeLength = 0;
    float tipsLength = 0;
    float photoLength = ivUser.getLayoutParams().width;
    // The time text and the label visibility must already be set, which is why this method runs
    // after them.
    timeLength = msgTimeTv.getPaint().measureText(msgTimeTv.getText().toString());
    if(tvNoticeLabel.getVisibility() == View.VISIBLE) {
      tipsLength = tvNoticeLabel.getPaint().measureText(tvNoticeLabel.getText().toString());
    }
    int limitNum = (int) (ScreenUtils.getAppScreenWidth() - photoLength - timeLength - tipsLength - ConvertUtils.dp2px(59));

    tvUserName.setMaxWidth(limitNum);
    tvUserName.setText(recentChatBean.getSessionName());
  }

  private void initMsgUnreadNum(BaseViewHolder helper,
      RecentChatBean recentChatBean) {
    EnlargeRedPointNumView mTvNewMsgNum = helper.getView(R.id.tv_new_msg_num);
    // Hidden first; shown only for a positive count. Muted sessions use the prompt colour instead
    // of red.
    mTvNewMsgNum.setVisibility(View.GONE);

    int msgCount = IMUnreadManager.INSTANCE.getNewMsgCount(recentChatBean.getSessionKey());

    if (msgCount > 0) {
      mTvNewMsgNum.setVisibility(View.VISIBLE);
      mTvNewMsgNum.setPointNumber(msgCount);
      if (recentChatBean.isMute()) {
        mTvNewMsgNum.setBackground(R.color.colorPromptText);
      } else {
        mTvNewMsgNum.setBackground(R.color.cc_red);
      }
    } else {
      mTvNewMsgNum.setVisibility(View.GONE);
    }
  }

  /**
   * Long-press hook; here it does nothing and leaves the event unconsumed.
   */
  public boolean onItemLongClick(View v, RecentChatBean data, int position,
      XPopup.Builder builder) {
    return false;
  }
}
