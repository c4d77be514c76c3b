/*
 * Remembers one path per appId in an MMKV store named from the environment prefix plus the class
 * name. Each cachePath overwrites the earlier path for that appId. Callers must call init() before
 * getPath or cachePath, because instance() only constructs the object.
 */
package com.peldeno.cc.data.mmkv;

import com.peldeno.common.utils.AppCommonUtils;
import com.tencent.mmkv.MMKV;

/**
 * @desc 小程序上次打开的入口路径（相对于小程序目录），key 为 appId
 **/
public class MiniAppLastOpenMmkv {

    protected final String TAG = getClass().getSimpleName();
    private static MiniAppLastOpenMmkv miniAppLastOpenMmkv;
    private MMKV mmkv;

    private MiniAppLastOpenMmkv() {
    }

    public static MiniAppLastOpenMmkv instance() {
        if (miniAppLastOpenMmkv == null) {
            synchronized (MiniAppLastOpenMmkv.class) {
                miniAppLastOpenMmkv = new MiniAppLastOpenMmkv();
            }
        }
        return miniAppLastOpenMmkv;
    }

    public void init() {
        mmkv = MMKV.mmkvWithID(AppCommonUtils.getEnvPre() + getClass().getSimpleName(), MMKV.SINGLE_PROCESS_MODE, "ENCRYPT_KEY_PLACEHOLDER");
    }

    public String getPath(String appId) {
        // Returns null until cachePath has stored a path for this appId.
        return mmkv.decodeString(appId);
    }

    public void cachePath(String appId, String path) {
        mmkv.encode(appId, path);
    }
}
