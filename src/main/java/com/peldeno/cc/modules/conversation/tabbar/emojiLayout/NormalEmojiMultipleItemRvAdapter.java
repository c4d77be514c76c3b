/*
 * Multi-type adapter for the emoji grid. Each bean's type selects the provider with the matching
 * viewType, and providers are registered here for types 5, 1 and 3.
 */
package com.peldeno.cc.modules.conversation.tabbar.emojiLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import java.util.List;

public class NormalEmojiMultipleItemRvAdapter extends MultipleItemRvAdapter<EmojiBean, BaseViewHolder> {

    public NormalEmojiMultipleItemRvAdapter(List<EmojiBean> data) {
        super(data);
        // Runs after super so the registered providers are in place before any binding.
        finishInitialize();
    }

    @Override
    protected int getViewType(EmojiBean emojiBean) {
        return emojiBean.type;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new TitleEmojiProvider());
        mProviderDelegate.registerProvider(new NormalEmojiProvider());
        mProviderDelegate.registerProvider(new PlaceEmojiProvider());
    }
}
