package com.peldeno.cc.data.bean.message;

/**
 * The content of an online emoji message (message type 15): data.url the image, data.attr its
 * description.
 */
public class OnlineEmojiMessageData extends BaseMessageData<OnlineEmojiMessageData.Data> {

    public static class Data {
        private String url;
        private String attr;

        public String getUrl() {
            return url;
        }

        public String getAttr() {
            return attr;
        }
    }
}
