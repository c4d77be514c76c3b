/*
 * Maps a file's view path to the local path it was saved at, in an MMKV store named from the
 * environment prefix plus the class name. instance() does not call init(), so init() must run
 * before getPath, cachePath, hasCache or clear, or mmkv is still null.
 */
package com.peldeno.cc.data.mmkv;

import android.text.TextUtils;

import com.peldeno.common.utils.AppCommonUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;

/**
 * @desc 已下载文件的本地路径缓存，key 为文件的 viewPath
 **/
public class FileCacheMmkv {

    protected final String TAG = getClass().getSimpleName();
    private static FileCacheMmkv fileCacheMmkv;
    private MMKV mmkv;

    private FileCacheMmkv() {
    }

    public static FileCacheMmkv instance() {
        if (fileCacheMmkv == null) {
            synchronized (FileCacheMmkv.class) {
                fileCacheMmkv = new FileCacheMmkv();
            }
        }
        return fileCacheMmkv;
    }

    public void init() {
        mmkv = MMKV.mmkvWithID(AppCommonUtils.getEnvPre() + getClass().getSimpleName(), MMKV.SINGLE_PROCESS_MODE, "ENCRYPT_KEY_PLACEHOLDER");
    }

    public String getPath(String viewPath) {
        return mmkv.decodeString(viewPath);
    }

    public void cachePath(String viewPath, String filePath) {
        mmkv.encode(viewPath, filePath);
    }

    /**
     * 有缓存路径且文件仍然存在
     */
    public boolean hasCache(String viewPath) {
        String path = getPath(viewPath);
        // Both checks are needed. A missing entry gives null, and an entry whose file was deleted
        // still reads back a path. Either case gives false, and the outdated entry stays in the
        // store.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public void clear() {
        // Drops every cached path at once. The files on disk are not touched.
        mmkv.clearAll();
    }
}
