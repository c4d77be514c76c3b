/*
 * Renders a group change notice in the message history. The base provider binds the shared row
 * parts first, then the content line is built as a name followed by a localized tip. When the
 * sender is stored locally, the name is the sender's remark name or user name. Otherwise the name
 * is cut from the stored content, and the tip depends on which marker the content holds.
 */
package com.peldeno.cc.modules.history.provider;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapter;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapterListener;

public class HistorySpecialTransferProvider extends HistoryBaseMsgProvider {

    public HistorySpecialTransferProvider(HistoryMsgAdapter historyMsgAdapter, HistoryMsgAdapterListener historyMsgAdapterListener) {
        super(historyMsgAdapter, historyMsgAdapterListener);
    }

    @Override
    public int viewType() {
        // Row type id for this notice. It must differ from the other providers registered with the
        // same adapter.
        return 801;
    }

    @Override
    public int layout() {
        return R.layout.item_chat_transfer;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean data, int position) {

        // The super call runs first so the shared history row parts are bound before the content
        // text is set.
        super.convert(helper, data, position);

        TextView tvChatText = helper.getView(R.id.tv_chat_transfer_content);

        UserBean userBean = UserDaoHelper.instance().getUserById(String.valueOf(data.getFromId()));

        if (userBean != null) {
            // The remark lookup takes an int id, so the stored string user id is parsed; for
            // example "1024" looks up the remark for 1024.
            String fromUserRemarkName = UserSettingDaoHelper.instance().getRemarkName(Integer.parseInt(userBean.getUserId()));
            if (TextUtils.isEmpty(fromUserRemarkName)) {
               fromUserRemarkName = userBean.getUserName();
            }
            String showText = fromUserRemarkName + CCApplication.getContext().getString(R.string.chat_group_change_tips);
            tvChatText.setText(showText);
        } else {
            // sender unknown: take the user name from the text of the group notice
            if(data.getMsgContent().contains("离开群组")) {
                // Everything before the first marker is taken as the name. For example, content
                // "Tom" followed by the marker gives "Tom".
                String fromUserRemarkName = data.getMsgContent().split("离开群组")[0];
                String showText = fromUserRemarkName + mContext.getString(R.string.group_user_leave_tips);
                tvChatText.setText(showText);
            }else if(data.getMsgContent().contains("加入群组")) {
                String fromUserRemarkName = data.getMsgContent().split("加入群组")[0];
                String showText = fromUserRemarkName + mContext.getString(R.string.group_user_append_tips);
                tvChatText.setText(showText);
            }else {
                // Content with neither marker is shown unchanged.
                tvChatText.setText(data.getMsgContent());
            }
        }
    }
}
