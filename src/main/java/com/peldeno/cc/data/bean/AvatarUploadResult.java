package com.peldeno.cc.data.bean;

/**
 * Answer of the avatar upload: the URL of the stored image.
 */
public class AvatarUploadResult {
    private String url;

    public String getUrl() {
        return url;
    }
}
