/*
 * Binds one text-message row in the history search results. It shows the time, the sender's avatar
 * and display name, and the content with the search keyword colored. convert runs for each bound
 * row and looks the sender up by the message's from-id. It prefers a stored remark name over the
 * user name, then passes the content to setChatText. The keyword is read from the shared adapter
 * at bind time, so a row bound after adapter.keyword changes shows the new highlight.
 */
package com.peldeno.cc.modules.history.provider;

import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser;
import com.peldeno.cc.modules.history.adapter.HistorySearchAdapter;
import com.peldeno.common.utils.CCUtils;
import com.peldeno.common.utils.DateUtil;
import com.peldeno.cc.common.views.spEditText.view.SpXTextView;

public class HistorySearchTextProvider extends BaseItemProvider<MessageBean, BaseViewHolder> {

    /**
     * Owning adapter. Only its keyword field is read, at each bind, to pick the text to color.
     */
    private HistorySearchAdapter adapter;

    public HistorySearchTextProvider(HistorySearchAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public int viewType() {
        // Row type id for this provider. It must differ from the ids of every other provider in
        // the same adapter.
        return 101;
    }

    @Override
    public int layout() {
        return R.layout.item_history_text;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean data, int position) {

        String date = DateUtil.getTimeStringAutoShort(data.getMsgTime());
        helper.setText(R.id.tv_item_history_text_time,date);

        UserBean userBean = UserDaoHelper.instance().getUserById(String.valueOf(data.getFromId()));
        // With no stored sender, the avatar and name are cleared and only the time and content are
        // bound.
        if (null == userBean) {
            helper.setImageDrawable(R.id.iv_item_history_text_avatar, null);
            helper.setText(R.id.tv_item_history_text_user_name, "");
            setChatText(helper, data);
            return;
        }

        ImageView ivAvatar = helper.getView(R.id.iv_item_history_text_avatar);
        GlideManager.loadAvatar(ivAvatar, userBean);
        // A remark name set locally for this sender wins; an empty or missing one falls back to
        // the account's user name.
        String remarkName = UserSettingDaoHelper.instance().getRemarkName(data.getFromId());

        if(TextUtils.isEmpty(remarkName)){
            remarkName = userBean.getUserName();
        }

        helper.setText(R.id.tv_item_history_text_user_name,remarkName);

        setChatText(helper,data);

    }

    @Override
    public void onClick(BaseViewHolder helper, MessageBean data, int position) {

    }

    private void setChatText(BaseViewHolder helper, MessageBean messageBean) {
        String msg = messageBean.getMsgContent();
        // Empty or null content returns before the content view is touched.
        if (TextUtils.isEmpty(msg)) return;
        SpXTextView tvChatText = helper.getView(R.id.tv_item_history_text_content);

        // The content goes through CCUtils.toDBC and then EmojiParser, which yields a Spannable so
        // the color span can be laid on top.
        Spannable spannableString = EmojiParser.INSTANCE.getSpannableByPattern(CCUtils.toDBC(msg));

        // highlight the first occurrence of the search keyword
        if(msg.contains(adapter.keyword)){

            // The index comes from the raw msg. For example, keyword "ab" in "xxab" gives start 2
            // and end 2 + 2 = 4.
            int startIndex = msg.indexOf(adapter.keyword);

            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorAccent)),
                    startIndex,startIndex+adapter.keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        tvChatText.setText(spannableString);

        // Web URLs in the content are made clickable by the auto-link mask.
        tvChatText.setAutoLinkMask(Linkify.WEB_URLS);

    }

}
