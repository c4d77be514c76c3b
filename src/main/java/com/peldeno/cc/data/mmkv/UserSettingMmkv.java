/*
 * Stores one setting value and its setting id for each combination of target, session type and
 * setting type, in a single MMKV store that instance() opens on first use. reset() wipes both
 * kinds of entry together.
 */
package com.peldeno.cc.data.mmkv;

import com.peldeno.common.utils.AppCommonUtils;
import com.tencent.mmkv.MMKV;

/**
 * @desc 用户设置（备注名、消息震动、免打扰、自动回复），按 目标id_会话类型_设置类型 存储设置值和设置id
 **/
public class UserSettingMmkv {

    protected final String TAG = getClass().getSimpleName();
    private static UserSettingMmkv userSettingMmkv;
    private MMKV mmkv;

    private UserSettingMmkv() {
    }

    public static UserSettingMmkv instance() {
        if (userSettingMmkv == null) {
            synchronized (UserSettingMmkv.class) {
                userSettingMmkv = new UserSettingMmkv();
                userSettingMmkv.init();
            }
        }
        return userSettingMmkv;
    }

    public void init() {
        mmkv = MMKV.mmkvWithID(AppCommonUtils.getEnvPre() + "UserSettingKV", MMKV.SINGLE_PROCESS_MODE, "ENCRYPT_KEY_PLACEHOLDER");
    }

    private static String settingKey(int targetId, int sessionType, int settingType) {
        // For example, targetId 12, sessionType 1 and settingType 3 give "12_1_3". A negative id
        // such as -5 gives "-5_1_3".
        return targetId + "_" + sessionType + "_" + settingType;
    }

    public void saveSetting(int settingId, int targetId, int sessionType, int settingType, String value) {
        String key = settingKey(targetId, sessionType, settingType);
        // The id goes under the same key with an "id_" prefix, such as "id_12_1_3", next to the
        // value under "12_1_3". These are two separate writes, not one atomic write.
        mmkv.encode("id_" + key, settingId);
        mmkv.encode(key, value);
    }

    /**
     * 没有该设置时返回 -1
     */
    public int getSettingId(int targetId, int sessionType, int settingType) {
        // Reads the "id_" entry that saveSetting wrote.
        return mmkv.decodeInt("id_" + settingKey(targetId, sessionType, settingType), -1);
    }

    /**
     * 没有该设置时返回 ""
     */
    public String getSetting(int targetId, int sessionType, int settingType) {
        return mmkv.decodeString(settingKey(targetId, sessionType, settingType), "");
    }

    public void reset() {
        // Clears every setting value and id for every target.
        mmkv.clearAll();
    }
}
