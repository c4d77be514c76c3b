/*
 * Holds one chat message: extends MessageBean with a type code and one payload field for each kind
 * (text, reply, picture, voice). The constructor sets only the type, so the matching payload must
 * be assigned separately.
 */
package com.peldeno.cc.modules.conversation;

import android.net.Uri;

import com.peldeno.cc.data.bean.message.MessageBean;

import java.io.File;

public class ConversationBean extends MessageBean {
    public int type;
    public ChatText chatText;
    public ReplyChatText replyChatText;
    public ChatPicture chatPicture;
    public ChatVoice chatVoice;

    public ConversationBean(int type) {
        this.type = type;
    }

    //文本消息
    public static class ChatText {
        public String chatText;
    }

    //回复消息
    public static class ReplyChatText {
        public String replyText;
        public String chatText;
    }

    //图片消息
    public static class ChatPicture {
        public Uri picUri;
    }

    //语音消息
    public static class ChatVoice {
        public File voiceFile;
        public int time;
        public byte[] dbArray;
    }
}
