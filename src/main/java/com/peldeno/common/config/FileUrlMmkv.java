/*
 * Singleton store that maps a local view path to an HTTP URL, so a URL saved for a path can later
 * be looked up by that same path.
 */
package com.peldeno.common.config;

import com.peldeno.common.utils.AppCommonUtils;
import com.tencent.mmkv.MMKV;

public class FileUrlMmkv extends BaseMmkv {
    protected final String TAG = this.getClass().getSimpleName();

    private static FileUrlMmkv draftMmkv = null;

    private FileUrlMmkv() {
    }

    public static FileUrlMmkv instance() {
        if (draftMmkv == null) {
            synchronized (FileUrlMmkv.class) {
                draftMmkv = new FileUrlMmkv();
            }
        }
        return draftMmkv;
    }

    public void init() {
        String cryptKey = "ENCRYPT_KEY_PLACEHOLDER";
        // The store ID is the environment prefix plus "DraftMmkv" rather than this class's name,
        // so the data lives under that ID.
        mmkv = MMKV.mmkvWithID(AppCommonUtils.getEnvPre() + "DraftMmkv", MMKV.SINGLE_PROCESS_MODE, cryptKey);
    }

    /**
     * Returns what saveHttpUrl stored for the same viewPath.
     */
    public String getHttpUrl(String viewPath) {
        return mmkv.decodeString(viewPath);
    }

    public void saveHttpUrl(String viewPath, String httpUrl) {
        mmkv.encode(viewPath, httpUrl);
    }


}
