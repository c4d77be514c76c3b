/*
 * A mutable record of one image's id, download URL and local cache path. All three strings start
 * out empty rather than null, and stay that way unless a setter is given null.
 */
package com.peldeno.cc.data.bean;

import android.text.TextUtils;

import com.peldeno.cc.data.bean.message.ImageMessageBean;

/**
 * 图片的下载地址和本地缓存路径（保存在 ImageMmkv 中）
 */
public class ImageUrlInfo {

    private String imageId = "";

    private String url = "";

    private String cachePath = "";

    /**
     * 图片消息在 ImageMmkv 中的 key：大图id，没有时为缩略图地址
     */
    public static String getUrlKey(ImageMessageBean imageMessageBean) {
        // Uses the large image URL when it is set. A null or empty url falls back to thumbUrl; for
        // example, url "" with thumbUrl "t.jpg" gives "t.jpg".
        return TextUtils.isEmpty(imageMessageBean.getUrl()) ? imageMessageBean.getThumbUrl() : imageMessageBean.getUrl();
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }
}
