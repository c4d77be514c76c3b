/*
 * List adapter for chat history search results: each row shows a message's time, sender and
 * content, with the search keyword tinted in the accent colour. convert resolves the sender from
 * the local user table and prefers their remark name. It then hands the row to setChatText, which
 * builds one Spannable holding emoji, mention highlights and the keyword highlight. File messages
 * are shown as a localized prefix plus the file name. The single-item addData overloads drop
 * messages already in the list, so repeated search pages do not show the same message twice.
 */
package com.peldeno.cc.modules.history.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.views.spEditText.mention.MentionUser;
import com.peldeno.cc.common.views.spEditText.view.SpLinkMovementMethod;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser;
import com.peldeno.common.utils.CCUtils;
import com.peldeno.common.utils.DateUtil;
import com.peldeno.cc.common.views.spEditText.view.SpXTextView;

import java.util.Collection;
import java.util.List;

public class HistorySearchAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {
    /**
     * Expected to be non-null whenever rows bind, because setChatText calls contains and indexOf
     * on it for every row.
     */
    public String keyword;

    public HistorySearchAdapter(List<MessageBean> list, Context context) {
        super(R.layout.item_history_text, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        String date = DateUtil.getTimeStringAutoShort(item.getMsgTime());
        helper.setText(R.id.tv_item_history_text_time, date);
        // The sender id is looked up as a string key, and a miss returns null rather than a
        // placeholder user.
        UserBean userBean = UserDaoHelper.instance().getUserById(String.valueOf(item.getFromId()));
        //缓存数据库中没有,有待优化
        if (userBean == null) {
            // When the sender is not in the local user table, the avatar and name are cleared
            // and only the content is shown with the time.
            helper.setImageDrawable(R.id.iv_item_history_text_avatar, null);
            helper.setText(R.id.tv_item_history_text_user_name, "");
            setChatText(helper, item);
            return;
        }
        ImageView ivAvatar = helper.getView(R.id.iv_item_history_text_avatar);
        GlideManager.loadAvatar(ivAvatar, userBean);

        // A user-set remark name wins over the account user name; an empty or null remark falls
        // back to getUserName.
        String remarkName = UserSettingDaoHelper.instance().getRemarkName(item.getFromId());
        if (TextUtils.isEmpty(remarkName)) {
            remarkName = userBean.getUserName();
        }
        helper.setText(R.id.tv_item_history_text_user_name, remarkName);
        setChatText(helper, item);
    }

    /**
     * Empty content returns before the text view or its click listeners are touched, so such rows
     * get no content click handling.
     */
    private void setChatText(BaseViewHolder helper, MessageBean data) {
        String msgContent = getMsgContent(data);
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }
        SpXTextView tvChatText = helper.getView(R.id.tv_item_history_text_content);
        //@
        MentionUser.Companion.HighlightUser highlightUser = MentionUser.Companion.setHighlightUsers(msgContent,
                ContextCompat.getColor(mContext, R.color.colorAccent));
        // From here the output text is used, so the keyword search further down matches what the
        // user actually sees rather than the raw markup.
        msgContent = highlightUser.getOutputValue().toString();
        Spannable spannable = EmojiParser.INSTANCE.getSpannableByPattern(CCUtils.toDBC(msgContent));
        for (MentionUser mentionUser : highlightUser.getMentionUsers()) {
            ForegroundColorSpan styleSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent));
            int replaceStartIndex = mentionUser.getReplaceStartIndex();
            int replaceEndIndex = mentionUser.getReplaceEndIndex();
            // A negative offset ends the loop, so any mentions after the first one without valid
            // offsets are left uncoloured.
            if (replaceStartIndex >= 0 && replaceEndIndex >= 0) {
                spannable.setSpan(styleSpan, mentionUser.getReplaceStartIndex(), mentionUser.getReplaceEndIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                break;
            }
        }
        // Only the first occurrence is tinted; for keyword "ab" in "xxabab" the span covers
        // indexes 2 to 4 only.
        if (msgContent.contains(keyword)) {
            int startIndex = msgContent.indexOf(keyword);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), startIndex, startIndex + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvChatText.setText(spannable);
        tvChatText.setMovementMethod(new SpLinkMovementMethod());
        // Registers the content view for the adapter's child click and long-click callbacks, so
        // the host receives taps on the message text.
        helper.addOnClickListener(R.id.tv_item_history_text_content).addOnLongClickListener(R.id.tv_item_history_text_content);
    }

    private String getMsgContent(@Nullable MessageBean data) {
        if (data == null) {
            return null;
        }
        // display types 302 and 301 are file messages
        if (data.getDisPlayType() == 302 || data.getDisPlayType() == 301) {
            FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(data);
            // The localized file-message prefix is followed by the name parsed out of the message
            // content.
            return CCApplication.getContext().getString(R.string.history_chat_file_message) + fileMessageBean.getName();
        } else {
            return data.getMsgContent();
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void addData(@NonNull MessageBean data) {
        // Duplicates are detected with MessageBean.equals through List.contains, logged with their
        // session key id, and skipped without notifying the view.
        if (mData.contains(data)) {
            LogUtils.e("发现数据重复!!已忽略" + data.getSessionKeyId());
            return;
        }
        super.addData(data);
    }

    public boolean contain(MessageBean data) {
        return mData.contains(data);
    }

    @Override
    public void addData(int position, MessageBean data) {
        if (mData.contains(data)) {
            LogUtils.e("发现数据重复!!已忽略" + data.getSessionKeyId());
            return;
        }
        super.addData(position, data);
    }

    @Override
    public void addData(int position, @NonNull Collection<? extends MessageBean> newData) {
        super.addData(position, newData);
    }

}
