/*
 * Stores local file paths for H5 downloads under a key the caller chooses, in an MMKV store named
 * from the environment prefix plus the class name. init() must be called before getPath or
 * cachePath, because instance() leaves mmkv unset.
 */
package com.peldeno.cc.data.mmkv;

import com.peldeno.common.utils.AppCommonUtils;
import com.tencent.mmkv.MMKV;

/**
 * @desc 小程序(H5)下载文件的本地路径，key 为 viewPath 或 url 的 md5
 **/
public class H5FileMmkv {

    protected final String TAG = getClass().getSimpleName();
    private static H5FileMmkv h5FileMmkv;
    private MMKV mmkv;

    private H5FileMmkv() {
    }

    public static H5FileMmkv instance() {
        if (h5FileMmkv == null) {
            synchronized (H5FileMmkv.class) {
                h5FileMmkv = new H5FileMmkv();
            }
        }
        return h5FileMmkv;
    }

    public void init() {
        mmkv = MMKV.mmkvWithID(AppCommonUtils.getEnvPre() + getClass().getSimpleName(), MMKV.SINGLE_PROCESS_MODE, "ENCRYPT_KEY_PLACEHOLDER");
    }

    public String getPath(String key) {
        // Returns null when no path was cached for this key.
        return mmkv.decodeString(key);
    }

    public void cachePath(String key, String filePath) {
        // Writing a key that already exists replaces its old path.
        mmkv.encode(key, filePath);
    }
}
