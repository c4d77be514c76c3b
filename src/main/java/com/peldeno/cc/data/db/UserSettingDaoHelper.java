/*
 * Per-target user settings such as remark name, vibration, mute and auto-reply live in
 * UserSettingMmkv, not in the database. Each method here forwards to that store and turns any
 * exception into a default value: -1 for an id, "" for a value, false for mute. Settings are keyed
 * by target id, session type and one of the SETTING_TYPE constants. reset() clears the store
 * itself, not this helper's cached instance.
 */
package com.peldeno.cc.data.db;

import com.peldeno.cc.data.mmkv.UserSettingMmkv;

public class UserSettingDaoHelper {

    /**
     * There is no DAO here, so instance() rebuilds only when the field is null.
     */
    private static UserSettingDaoHelper userSettingDaoHelper;



    //备注名
    public static final int SETTING_TYPE_REMARKS = 1;
    //开启震动
    public static final int SETTING_TYPE_MESSAGE_SHAKE = 2;
    //免打扰
    public static final int SETTING_TYPE_PUSH_MUTE = 3;
    //自动回复
    public static final int SETTING_TYPE_AUTO_REPLY = 4;


    public static UserSettingDaoHelper instance() {
        if (null == userSettingDaoHelper) {
            userSettingDaoHelper = new UserSettingDaoHelper();
        }
        return userSettingDaoHelper;
    }



    /**
     * A failed save is printed and ignored; the caller is not told.
     */
    public void saveSetting(int settingId, int targetId, int sessionType, int settingType, String value) {
        try {
            UserSettingMmkv.instance().saveSetting(settingId, targetId, sessionType, settingType, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * -1 means no id could be read because the store threw.
     */
    public int getSettingId(int targetId, int sessionType, int settingType) {
        try {
            return UserSettingMmkv.instance().getSettingId(targetId, sessionType, settingType);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    public String getSetting(int targetId, int sessionType, int settingType) {
        try {
            return UserSettingMmkv.instance().getSetting(targetId, sessionType, settingType);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public String getRemarkName(int targetId) {
        try {
            // The remark lookup always uses session type 1 with the remarks setting type.
            return UserSettingMmkv.instance().getSetting(targetId, 1, SETTING_TYPE_REMARKS);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean isMute(int targetId, int sessionType) {
        try {
            String value = UserSettingMmkv.instance().getSetting(targetId, sessionType, SETTING_TYPE_PUSH_MUTE);
            // Only a stored value of exactly "1" counts as muted; null, "" or "0" give false.
            return "1".equals(value);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void reset() {
        try {
            // This clears the MMKV store but keeps userSettingDaoHelper, and any exception is
            // silently dropped.
            UserSettingMmkv.instance().reset();
        } catch (Exception e) {

        }
    }
}
