/*
 * Callback that receives the emoji bean a user tapped, including the delete-button bean.
 */
package com.peldeno.cc.modules.conversation.tabbar.emojiLayout;

public interface EmojiItemClickListener {
    void onItemChildClick(EmojiBean emojiBean);
}
