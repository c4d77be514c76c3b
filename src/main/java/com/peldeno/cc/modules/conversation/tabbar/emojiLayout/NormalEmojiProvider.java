/*
 * Draws type 1 cells, the real emojis, from each bean's drawable id, and passes false for the
 * image view to DarkThemeUtils before drawing.
 */
package com.peldeno.cc.modules.conversation.tabbar.emojiLayout;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.common.utils.DarkThemeUtils;

public class NormalEmojiProvider extends BaseItemProvider<EmojiBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_conversation_normal_emoji_image;
    }

    @Override
    public void convert(BaseViewHolder helper, EmojiBean data, int position) {
        ImageView imageView = helper.getView(R.id.iv_content);
        DarkThemeUtils.INSTANCE.setDarkEnable(imageView,false);
        imageView.setImageResource(data.id);
        // Registers the image as a child view, so taps reach the fragment's
        // setOnItemChildClickListener with this position.
        helper.addOnClickListener(R.id.iv_content);
    }
}
