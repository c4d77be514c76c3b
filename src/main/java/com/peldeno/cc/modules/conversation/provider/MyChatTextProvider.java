/*
 * Renders text rows of view type 101 in the item_chat_my_text layout. The base provider binds the
 * shared row parts first. The presenter then sets the message text through the adapter's emoji
 * parser, in a colour chosen by session type.
 */
package com.peldeno.cc.modules.conversation.provider;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.conversation.ConversationAdapter;
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener;

public class MyChatTextProvider extends BaseChatProvider {


    public MyChatTextProvider(ConversationAdapter adapter, ConversationAdapterListener listener) {
        super(adapter, listener);
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean item, int position) {
        super.convert(helper, item, position);
        int textColor;
        // Session type 1 gets white text; any other session type uses the myMentionPeople colour
        // resource.
        if (item.getSessionType() == 1) {
            textColor = Color.WHITE;
        } else {
            textColor = mContext.getResources().getColor(R.color.myMentionPeople);
        }
        baseChatProviderPresenter.setChatText(helper, item, adapter.emojiParser, textColor);
    }

    @Override
    public int layout() {
        return R.layout.item_chat_my_text;
    }


    @Override
    public int viewType() {
        return 101;
    }
}
