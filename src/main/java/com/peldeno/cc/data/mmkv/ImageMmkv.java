/*
 * Caches one ImageUrlInfo per image id as Gson JSON, in an MMKV store named from the environment
 * prefix plus the class name. saveImageUrl serializes the whole object and getImageUrlInfo parses
 * it back. init() must run first, because instance() does not call it.
 */
package com.peldeno.cc.data.mmkv;

import com.google.gson.Gson;
import com.peldeno.cc.data.bean.ImageUrlInfo;
import com.peldeno.common.utils.AppCommonUtils;
import com.tencent.mmkv.MMKV;

/**
 * @desc 大图的下载地址和本地缓存路径，key 为图片id（或缩略图地址）
 **/
public class ImageMmkv {

    protected final String TAG = getClass().getSimpleName();
    private static ImageMmkv imageMmkv;
    private MMKV mmkv;

    private ImageMmkv() {
    }

    public static ImageMmkv instance() {
        if (imageMmkv == null) {
            synchronized (ImageMmkv.class) {
                imageMmkv = new ImageMmkv();
            }
        }
        return imageMmkv;
    }

    public void init() {
        mmkv = MMKV.mmkvWithID(AppCommonUtils.getEnvPre() + getClass().getSimpleName(), MMKV.SINGLE_PROCESS_MODE, "ENCRYPT_KEY_PLACEHOLDER");
    }

    /**
     * 没有缓存时返回一个空的 ImageUrlInfo，不返回 null
     */
    public ImageUrlInfo getImageUrlInfo(String imageId) {
        // A null id skips the lookup and gives null json, which ends in an empty ImageUrlInfo.
        String json = imageId == null ? null : mmkv.decodeString(imageId);
        // Gson can also return null, for example for empty text. The next line covers that case as
        // well.
        ImageUrlInfo imageUrlInfo = json == null ? null : new Gson().fromJson(json, ImageUrlInfo.class);
        return imageUrlInfo != null ? imageUrlInfo : new ImageUrlInfo();
    }

    public void saveImageUrl(String imageId, ImageUrlInfo imageUrlInfo) {
        // A new Gson is made on each call, and the full JSON replaces any earlier entry for this
        // id.
        mmkv.encode(imageId, new Gson().toJson(imageUrlInfo));
    }
}
