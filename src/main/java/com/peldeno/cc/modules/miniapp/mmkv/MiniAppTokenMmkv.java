/*
 * Keeps the mini-app token, device MAC, auth uid and auth data as strings in one encrypted MMKV
 * store, reached through a lazily created shared instance. init must run before any save, get or
 * clear call, since every accessor uses the mmkv field that init assigns.
 */
package com.peldeno.cc.modules.miniapp.mmkv;

import com.peldeno.cc.common.utils.AppUtils;
import com.tencent.mmkv.MMKV;

public class MiniAppTokenMmkv {
    private static MiniAppTokenMmkv miniAppTokenMmkv = null;

    protected final String TAG = getClass().getSimpleName();
    private MMKV mmkv;
    private final String KEY_MINIAPP_TOKEN = "token";
    private final String KEY_DEVICE_MAC = "mac";
    private final String KEY_AUTH_UID = "authUid";
    private final String KEY_AUTH_DATA = "authData";

    private MiniAppTokenMmkv() {
    }

    /**
     * Creates the instance on the first call and returns the stored one afterwards.
     */
    public static MiniAppTokenMmkv instance() {
        if (miniAppTokenMmkv == null) {
            synchronized (MiniAppTokenMmkv.class) {
                miniAppTokenMmkv = new MiniAppTokenMmkv();
            }
        }
        return miniAppTokenMmkv;
    }

    public void init() {
        String cryptKey = "<MMKV_CRYPT_KEY>";
        // The store id is prefixed with the environment prefix from AppUtils, so each environment
        // keeps its own data; the store is opened for single-process use with encryption.
        mmkv = MMKV.mmkvWithID(AppUtils.getEnvPre() + "loginKV", MMKV.SINGLE_PROCESS_MODE, cryptKey);
    }

    public void saveMiniAppToken(String token) {
        mmkv.encode(KEY_MINIAPP_TOKEN, token);
    }

    public String getMiniAppToken() {
        return mmkv.decodeString(KEY_MINIAPP_TOKEN);
    }

    public void saveDeviceMac(String mac) {
        mmkv.encode(KEY_DEVICE_MAC, mac);
    }

    public String getDeviceMac() {
        return mmkv.decodeString(KEY_DEVICE_MAC);
    }

    public void saveAuthUid(String authUid) {
        mmkv.encode(KEY_AUTH_UID, authUid);
    }

    public String getAuthUid() {
        return mmkv.decodeString(KEY_AUTH_UID);
    }

    public void saveAuthData(String authData) {
        mmkv.encode(KEY_AUTH_DATA, authData);
    }

    public String getAuthData() {
        return mmkv.decodeString(KEY_AUTH_DATA);
    }

    /**
     * Clearing writes an empty string instead of removing the key, so the getter then returns an
     * empty string.
     */
    public void clearMiniAppToken() {
        mmkv.encode(KEY_MINIAPP_TOKEN, "");
    }

    public void clearDeviceMac() {
        mmkv.encode(KEY_DEVICE_MAC, "");
    }

    public void clearAuthUid() {
        mmkv.encode(KEY_AUTH_UID, "");
    }

    public void clearAuthData() {
        mmkv.encode(KEY_AUTH_DATA, "");
    }

}
