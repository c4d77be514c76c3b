/*
 * Draws type 5 section headers, the recent and all-emoji titles, as text cells that the span
 * lookup stretches across a full row.
 */
package com.peldeno.cc.modules.conversation.tabbar.emojiLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;

public class TitleEmojiProvider extends BaseItemProvider<EmojiBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return 5;
    }

    @Override
    public int layout() {
        return R.layout.item_conversation_normal_emoji_text;
    }

    @Override
    public void convert(BaseViewHolder helper, EmojiBean data, int position) {
        // The bean's name carries the header string set in NormalEmojiFragment.
        helper.setText(R.id.iv_content, data.name);
    }
}
