/*
 * Renders a transfer-type chat message by showing its raw content as plain text in the layout's
 * text view, on top of whatever the base provider binds.
 */
package com.peldeno.cc.modules.conversation.provider;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.conversation.ConversationAdapter;
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener;

public class SpecialTransferProvider extends BaseChatProvider {

    public SpecialTransferProvider(ConversationAdapter adapter, ConversationAdapterListener listener) {
        super(adapter, listener);
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean item, int position) {
        super.convert(helper, item, position);
        TextView textView = helper.getView(R.id.tv_chat_text);
        // There is no parsing and no click handling; the content string is shown exactly as
        // stored.
        textView.setText(item.getMsgContent());
    }

    @Override
    public int viewType() {
        return 801;
    }

    @Override
    public int layout() {
        return R.layout.item_chat_transfer;
    }

}
