/*
 * Binds a flat list of EmojiBean into grid cells, each showing the bean's drawable id; a tap on a
 * cell's image hands that bean to the listener given at construction.
 */
package com.peldeno.cc.modules.conversation.tabbar.emojiLayout;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;

import java.util.List;

public class EmojiAdapter extends BaseQuickAdapter<EmojiBean, BaseViewHolder> {
    private EmojiItemClickListener emojiItemClickListener;

    public EmojiAdapter(List data, EmojiItemClickListener emojiItemClickListener) {
        super(R.layout.item_conversation_emoji, data);

        this.emojiItemClickListener = emojiItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, EmojiBean data) {
        ImageView imageView = helper.getView(R.id.iv_content);
        imageView.setImageResource(data.id);
        imageView.setOnClickListener(v -> {
            // Called without a null check, so the constructor's listener must be non-null before
            // any cell is tapped.
            emojiItemClickListener.onItemChildClick(data);
        });
    }
}
