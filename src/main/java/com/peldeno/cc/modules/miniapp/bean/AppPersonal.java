/*
 * GreenDAO entity for an app assigned to the user that can also be passed between components as a
 * Parcelable. Most fields map to APP_PERSONAL columns. The selected flag is UI state kept out of
 * the table but still carried through a Parcel. getStartPath derives the local entry file from md5
 * and appUrl. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because a Parcel stores values without their names.
 */
package com.peldeno.cc.modules.miniapp.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.peldeno.common.base.BaseBean;

import java.io.File;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 用户的小程序（按角色分配，可排序），表 APP_PERSONAL
 */
@Entity
public class AppPersonal extends BaseBean implements Parcelable {

    /**
     * Null until greenDAO inserts the row and assigns the next id.
     */
    @Id(autoincrement = true)
    private Long id;

    private String appId;

    private String uid;

    private String pid;

    private String appIcon;

    private String appName;

    private Integer appType;

    private String appUrl;

    private Integer urlType;

    private String appVersion;

    private Integer elementType;

    private Integer recordVersion;

    private Integer isShow;

    private Integer isUpdate;

    private String updateUrl;

    /**
     * Boxed, so unlike AppCommon.sort it can be null.
     */
    private Integer sort;

    private String md5;

    private Integer status;

    @Transient
    private boolean selected;

    /**
     * Covers every stored field in declaration order but not selected, which stays false.
     */
    public AppPersonal(Long id, String appId, String uid, String pid, String appIcon, String appName, Integer appType, String appUrl, Integer urlType, String appVersion, Integer elementType, Integer recordVersion, Integer isShow, Integer isUpdate, String updateUrl, Integer sort, String md5, Integer status) {
        this.id = id;
        this.appId = appId;
        this.uid = uid;
        this.pid = pid;
        this.appIcon = appIcon;
        this.appName = appName;
        this.appType = appType;
        this.appUrl = appUrl;
        this.urlType = urlType;
        this.appVersion = appVersion;
        this.elementType = elementType;
        this.recordVersion = recordVersion;
        this.isShow = isShow;
        this.isUpdate = isUpdate;
        this.updateUrl = updateUrl;
        this.sort = sort;
        this.md5 = md5;
        this.status = status;
    }

    public AppPersonal() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public Integer getUrlType() {
        return urlType;
    }

    public void setUrlType(Integer urlType) {
        this.urlType = urlType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Integer getElementType() {
        return elementType;
    }

    public void setElementType(Integer elementType) {
        this.elementType = elementType;
    }

    public Integer getRecordVersion() {
        return recordVersion;
    }

    public void setRecordVersion(Integer recordVersion) {
        this.recordVersion = recordVersion;
    }

    public Integer getIsShow() {
        return isShow;
    }

    public void setIsShow(Integer isShow) {
        this.isShow = isShow;
    }

    public Integer getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(Integer isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 本地包的入口文件（相对于小程序目录）：md5/入口页，如 "ab12/index.html"
     */
    public String getStartPath() {
        return md5 + File.separator + Uri.parse(appUrl).getLastPathSegment();
    }

    @SuppressWarnings("unchecked")
    protected AppPersonal(Parcel in) {
        // readValue restores the boxed Long and Integer values, including nulls, that writeValue
        // stored. The read order must match writeToParcel exactly, or every later field will be
        // read as the wrong value.
        id = (Long) in.readValue(Long.class.getClassLoader());
        appId = in.readString();
        uid = in.readString();
        pid = in.readString();
        appIcon = in.readString();
        appName = in.readString();
        appType = (Integer) in.readValue(Integer.class.getClassLoader());
        appUrl = in.readString();
        urlType = (Integer) in.readValue(Integer.class.getClassLoader());
        appVersion = in.readString();
        elementType = (Integer) in.readValue(Integer.class.getClassLoader());
        recordVersion = (Integer) in.readValue(Integer.class.getClassLoader());
        isShow = (Integer) in.readValue(Integer.class.getClassLoader());
        isUpdate = (Integer) in.readValue(Integer.class.getClassLoader());
        updateUrl = in.readString();
        sort = (Integer) in.readValue(Integer.class.getClassLoader());
        md5 = in.readString();
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        // selected travels as a single byte: 1 for true, 0 for false.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type so that null Long and Integer fields survive,
        // and writeString carries null strings as well.
        dest.writeValue(id);
        dest.writeString(appId);
        dest.writeString(uid);
        dest.writeString(pid);
        dest.writeString(appIcon);
        dest.writeString(appName);
        dest.writeValue(appType);
        dest.writeString(appUrl);
        dest.writeValue(urlType);
        dest.writeString(appVersion);
        dest.writeValue(elementType);
        dest.writeValue(recordVersion);
        dest.writeValue(isShow);
        dest.writeValue(isUpdate);
        dest.writeString(updateUrl);
        dest.writeValue(sort);
        dest.writeString(md5);
        dest.writeValue(status);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // The payload holds no file descriptors, so no content flags are set.
        return 0;
    }

    /**
     * Parcel and Intent readers use this to rebuild AppPersonal objects and arrays of them.
     */
    public static final Creator<AppPersonal> CREATOR = new Creator<AppPersonal>() {
        @Override
        public AppPersonal createFromParcel(Parcel in) {
            return new AppPersonal(in);
        }

        @Override
        public AppPersonal[] newArray(int size) {
            return new AppPersonal[size];
        }
    };
}
