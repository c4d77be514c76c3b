/*
 * GreenDAO entity for one carousel ad. It holds a title and content, a picture name and URL, a
 * forward flag with its link, an update time and a status. The class only stores these values and
 * has no logic beyond its accessors.
 */
package com.peldeno.cc.modules.miniapp.bean;

import com.peldeno.common.base.BaseBean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 应用中心的轮播广告，表 BANNER_AD
 */
@Entity
public class BannerAd extends BaseBean {

    /**
     * The local row key, null until greenDAO inserts the row and assigns the next id.
     */
    @Id(autoincrement = true)
    private Long id;

    private String title;

    private String content;

    private String picName;

    private String picUrl;

    /**
     * isForward is boxed and may be null; nothing in this class interprets its values or checks it
     * against forwardUrl.
     */
    private Integer isForward;

    private String forwardUrl;

    /**
     * Kept as a raw string; nothing here parses it into a date.
     */
    private String updateTime;

    /**
     * Boxed and possibly null; its values carry no meaning inside this class.
     */
    private Integer status;

    /**
     * Takes every field in declaration order, id first; any argument may be null.
     */
    public BannerAd(Long id, String title, String content, String picName, String picUrl, Integer isForward, String forwardUrl, String updateTime, Integer status) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.picName = picName;
        this.picUrl = picUrl;
        this.isForward = isForward;
        this.forwardUrl = forwardUrl;
        this.updateTime = updateTime;
        this.status = status;
    }

    public BannerAd() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Integer getIsForward() {
        return isForward;
    }

    public void setIsForward(Integer isForward) {
        this.isForward = isForward;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
