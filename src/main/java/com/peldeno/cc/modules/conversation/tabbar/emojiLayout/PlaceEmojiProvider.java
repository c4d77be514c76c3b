/*
 * Draws type 3 placeholder cells with the same image layout as real emojis, so padding cells match
 * their size.
 */
package com.peldeno.cc.modules.conversation.tabbar.emojiLayout;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;

public class PlaceEmojiProvider extends BaseItemProvider<EmojiBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return 3;
    }

    @Override
    public int layout() {
        return R.layout.item_conversation_normal_emoji_image;
    }

    @Override
    public void convert(BaseViewHolder helper, EmojiBean data, int position) {
        ImageView imageView = helper.getView(R.id.iv_content);
        // Placeholder beans are built without assigning id. The child click is still registered,
        // so taps on them reach the fragment's click handler.
        imageView.setImageResource(data.id);
        helper.addOnClickListener(R.id.iv_content);
    }
}
