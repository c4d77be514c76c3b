/*
 * GreenDAO entity describing one app in the app centre. It covers identity (id, appId, pid),
 * display data (icon, name, description), launch data (appUrl, urlType, appType, elementType),
 * package update data (appVersion, isUpdate, updateUrl, md5) and contact and publishing details.
 * The class holds only values with plain accessors; nothing here reads or checks them.
 */
package com.peldeno.cc.modules.miniapp.bean;

import com.peldeno.common.base.BaseBean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 小程序信息（应用中心的全部应用），表 APP_INFO
 */
@Entity
public class AppInfo extends BaseBean {

    /**
     * The local row key, null until greenDAO inserts the row and assigns the next id.
     */
    @Id(autoincrement = true)
    private Long id;

    /**
     * The app's own string id, kept separate from the local row key above.
     */
    private String appId;

    private String pid;

    private String appIcon;

    private String appName;

    /**
     * Every Integer field here is boxed, so it can be null both on the object and in its column,
     * unlike a primitive int.
     */
    private Integer appType;

    private String appUrl;

    private Integer urlType;

    private String appVersion;

    private Integer elementType;

    private Integer isUpdate;

    private String updateUrl;

    /**
     * Stored exactly as given; nothing in this class compares it with a file.
     */
    private String md5;

    private Integer status;

    private String description;

    private String appAdmin;

    private String appTel;

    private String devTeam;

    /**
     * Kept as a raw string; nothing here parses it into a date.
     */
    private String updateTime;

    private String statement;

    /**
     * Takes every field in declaration order, id first; any argument may be null, including id for
     * a row not yet inserted.
     */
    public AppInfo(Long id, String appId, String pid, String appIcon, String appName, Integer appType, String appUrl, Integer urlType, String appVersion, Integer elementType, Integer isUpdate, String updateUrl, String md5, Integer status, String description, String appAdmin, String appTel, String devTeam, String updateTime, String statement) {
        this.id = id;
        this.appId = appId;
        this.pid = pid;
        this.appIcon = appIcon;
        this.appName = appName;
        this.appType = appType;
        this.appUrl = appUrl;
        this.urlType = urlType;
        this.appVersion = appVersion;
        this.elementType = elementType;
        this.isUpdate = isUpdate;
        this.updateUrl = updateUrl;
        this.md5 = md5;
        this.status = status;
        this.description = description;
        this.appAdmin = appAdmin;
        this.appTel = appTel;
        this.devTeam = devTeam;
        this.updateTime = updateTime;
        this.statement = statement;
    }

    /**
     * Leaves every field null, so an object built this way must be filled through the setters
     * before use.
     */
    public AppInfo() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppAdmin() {
        return appAdmin;
    }

    public void setAppAdmin(String appAdmin) {
        this.appAdmin = appAdmin;
    }

    public String getAppTel() {
        return appTel;
    }

    public void setAppTel(String appTel) {
        this.appTel = appTel;
    }

    public String getDevTeam() {
        return devTeam;
    }

    public void setDevTeam(String devTeam) {
        this.devTeam = devTeam;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

}
