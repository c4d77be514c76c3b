/*
 * Singleton store for string data by key. init() opens it under the environment prefix plus this
 * class's simple name, so instance() followed by init() must run before get or save.
 */
package com.peldeno.common.config;

import com.peldeno.common.utils.AppCommonUtils;
import com.tencent.mmkv.MMKV;

public class CacheMmkv extends BaseMmkv{
    protected final String TAG = this.getClass().getSimpleName();

    private static CacheMmkv _mmkv = null;

    private CacheMmkv() {
    }

    public static CacheMmkv instance() {
        if (_mmkv == null) {
            synchronized (FileUrlMmkv.class) {
                _mmkv = new CacheMmkv();
            }
        }
        return _mmkv;
    }

    public void init() {
        String cryptKey = "ENCRYPT_KEY_PLACEHOLDER";
        // The environment prefix keeps each environment's entries in a separate encrypted store.
        mmkv = MMKV.mmkvWithID(AppCommonUtils.getEnvPre() + getClass().getSimpleName(), MMKV.SINGLE_PROCESS_MODE, cryptKey);
    }


    public String get(String key){
        return mmkv.decodeString(key);
    }

    public void save(String key,String data){
        mmkv.encode(key,data);
    }
}
