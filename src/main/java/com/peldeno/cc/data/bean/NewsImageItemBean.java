package com.peldeno.cc.data.bean;

/**
 * A picture of a news item; type "video" marks a video's cover.
 */
public class NewsImageItemBean {
    private String pictureUrl;
    private String type;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getType() {
        return type;
    }
}
