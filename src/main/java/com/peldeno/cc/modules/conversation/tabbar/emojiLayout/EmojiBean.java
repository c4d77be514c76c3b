package com.peldeno.cc.modules.conversation.tabbar.emojiLayout;

/**
 * One cell of the emoji panel. type: 1 an emoji, 2 the delete key, 3 a blank cell, 5 a title row.
 * Stored as JSON among the recent emojis (CommonEmojiMmkv).
 */
public class EmojiBean {
    /** the emoji's image (mipmap resource) */
    public int id;
    /** the text the emoji stands for in a message, or the title */
    public String name;
    public int type;
    public boolean isGif;
}
