/*
 * Caches file download URLs in an encrypted MMKV store under caller-chosen keys. init() must run
 * before getHttpUrl or saveHttpUrl, because both use the MMKV handle it opens.
 */
package com.peldeno.cc.data.mmkv;

import com.tencent.mmkv.MMKV;

/**
 * @desc 文档(文件)的下载地址的缓存，
 **/
public class FileUrlMmkv {

    protected final String TAG = getClass().getSimpleName();
    private static FileUrlMmkv draftMmkv;
    private MMKV mmkv;

    private FileUrlMmkv() { }

    public static FileUrlMmkv instance() {
        if (draftMmkv == null) {
            synchronized (FileUrlMmkv.class) {
                draftMmkv = new FileUrlMmkv();
            }
        }
        return draftMmkv;
    }

    public void init() {
        // Supplying a crypt key makes MMKV encrypt the stored values.
        mmkv = MMKV.mmkvWithID("DraftMmkv", MMKV.SINGLE_PROCESS_MODE, "MMKV_CRYPT_KEY");
    }

    /**
     * 根据 key 获取下载地址
     */
    public String getHttpUrl(final String key) {
        // Returns null for a key that was never saved.
        return mmkv.decodeString(key);
    }

    /**
     * 缓存下载地址
     */
    public void saveHttpUrl(final String key, final String httpUrl) {
        mmkv.encode(key, httpUrl);
    }

}
