/*
 * Holds one user setting record identified by settingId, target, session type and setting type,
 * with its value stored as a string. It carries no greenDAO annotations, so it is not a table
 * entity. It is a plain bean with getters and setters over those fields.
 */
package com.peldeno.cc.data.entity;

import com.peldeno.common.base.BaseBean;

/**
 * 用户设置（备注名、消息震动、免打扰、自动回复），保存在 UserSettingMmkv 中
 */
public class UserSettingBean extends BaseBean {

    private int settingId;

    private int userId;

    private int targetId;

    private int sessionType;

    private int settingType;

    /**
     * The value is kept as text whatever the setting type. Callers convert it as they need.
     */
    private String settingValue;

    /**
     * Takes every field except userId.
     */
    public UserSettingBean(int settingId, int targetId, int sessionType, int settingType, String settingValue) {
        this.settingId = settingId;
        this.targetId = targetId;
        this.sessionType = sessionType;
        this.settingType = settingType;
        this.settingValue = settingValue;
    }

    public UserSettingBean() {
    }

    public int getSettingId() {
        return settingId;
    }

    public void setSettingId(int settingId) {
        this.settingId = settingId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public int getSettingType() {
        return settingType;
    }

    public void setSettingType(int settingType) {
        this.settingType = settingType;
    }

    public String getSettingValue() {
        return settingValue;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }

}
