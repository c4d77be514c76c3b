/*
 * Keeps per-session chat drafts and an "@ me" flag in one MMKV store, with every key built from
 * the caller's sessionKey. instance() creates the object and calls init() on first use, so the
 * accessors work right after it. A session "s1" uses three keys: "s1" for the display draft,
 * "original_s1" for the original draft and "at_login_user_s1" for the flag.
 */
package com.peldeno.cc.data.mmkv;

import com.peldeno.common.utils.AppCommonUtils;
import com.tencent.mmkv.MMKV;

/**
 * @desc 会话草稿（显示用的草稿和原始草稿）以及会话中有人@我的标记，key 为 sessionKey
 **/
public class DraftMmkv {

    protected final String TAG = getClass().getSimpleName();
    private static DraftMmkv draftMmkv;
    private MMKV mmkv;

    /**
     * This prefix keeps the original draft apart from the display draft, which is stored under the
     * bare sessionKey.
     */
    private static final String KEY_ORIGINAL = "original_";
    private static final String KEY_AT_ME = "at_login_user_";

    private DraftMmkv() {
    }

    public static DraftMmkv instance() {
        if (draftMmkv == null) {
            synchronized (DraftMmkv.class) {
                draftMmkv = new DraftMmkv();
                draftMmkv.init();
            }
        }
        return draftMmkv;
    }

    /**
     * The ID is not "DraftMmkv": FileUrlMmkv already stores its view paths under that ID.
     */
    public void init() {
        mmkv = MMKV.mmkvWithID(AppCommonUtils.getEnvPre() + "DraftKV", MMKV.SINGLE_PROCESS_MODE, "ENCRYPT_KEY_PLACEHOLDER");
    }

    public String getDraftString(String sessionKey) {
        // Returns null when no draft was ever saved for this session, which is the MMKV
        // decodeString default.
        return mmkv.decodeString(sessionKey);
    }

    public void saveDraftString(String sessionKey, String draft) {
        mmkv.encode(sessionKey, draft);
    }

    public String getOriginalDraftString(String sessionKey) {
        // Reads only what saveOriginalDraftString wrote, so it is null even when a display draft
        // exists.
        return mmkv.decodeString(KEY_ORIGINAL + sessionKey);
    }

    public void saveOriginalDraftString(String sessionKey, String originalDraft) {
        mmkv.encode(KEY_ORIGINAL + sessionKey, originalDraft);
    }

    public void saveSessionAtLoginUserMsgFlag(String sessionKey) {
        // Only true is ever written. Clearing removes the key instead of storing false.
        mmkv.encode(KEY_AT_ME + sessionKey, true);
    }

    public void clearSessionAtLoginUserMsgFlag(String sessionKey) {
        mmkv.remove(KEY_AT_ME + sessionKey);
    }

    public boolean isSessionHasAtLoginUserMsgFlag(String sessionKey) {
        // A missing key reads as false, so a cleared flag and a flag that was never set look the
        // same.
        return mmkv.decodeBool(KEY_AT_ME + sessionKey, false);
    }
}
