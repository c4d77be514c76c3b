/*
 * Singleton encrypted store for app settings, per-user pinned chats and a font size. init() opens
 * the store and copies the saved font size into a static field, so getFontEnlarge can be called
 * statically without touching the store.
 */
package com.peldeno.common.config;

import com.peldeno.common.utils.AppCommonUtils;
import com.tencent.mmkv.MMKV;

import java.util.HashSet;
import java.util.Set;

public class SysConfigMmkv extends BaseMmkv{
    protected final String TAG = this.getClass().getSimpleName();
    private static SysConfigMmkv sysConfigKv = null;

    /**
     * Mirror of the stored font size; it stays 0 until init() runs or a size is saved.
     */
    private static int enlarge = 0;

    private SysConfigMmkv() {
    }

    public static SysConfigMmkv instance() {
        if (sysConfigKv == null) {
            synchronized (SysConfigMmkv.class) {
                sysConfigKv = new SysConfigMmkv();
            }
        }
        return sysConfigKv;
    }

    public void init() {
        String cryptKey = "ENCRYPT_KEY_PLACEHOLDER";
        mmkv = MMKV.mmkvWithID(AppCommonUtils.getEnvPre() + "SysConfigKV", MMKV.SINGLE_PROCESS_MODE, cryptKey);
        enlarge = mmkv.decodeInt(MmkvKeyType.SETTING_FONT_SIZE, 0);
    }

    /**
     * 置顶聊天
     */
    public Set<String> getStickyTopChatSet(String userId) {
        Set<String> set = new HashSet<>();
        // The key is the prefix plus userId, so user "42" gives "sticky_top_chat42". A user with
        // nothing saved gets the fresh empty set.
        return mmkv.decodeStringSet(MmkvKeyType.STICKY_TOP_CHAT + userId, set);
    }

    public void saveStickyTopChatSet(Set<String> stringSet, String userId) {
        mmkv.encode(MmkvKeyType.STICKY_TOP_CHAT + userId, stringSet);
    }

    public int getSettingFontSize() {
        return mmkv.decodeInt(MmkvKeyType.SETTING_FONT_SIZE, 0);
    }

    public void saveSettingFontSize(int size) {
        mmkv.encode(MmkvKeyType.SETTING_FONT_SIZE, size);
        // Updating the mirror here keeps getFontEnlarge in step without reading the store again.
        enlarge = size;
    }

    /**
     * 字体放大值
     */
    public static int getFontEnlarge() {
        return enlarge;
    }
}
