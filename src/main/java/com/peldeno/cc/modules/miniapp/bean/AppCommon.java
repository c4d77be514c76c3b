/*
 * GreenDAO entity for one common app of a user: each row links a uid to an appId with a sort
 * position. The class only holds these values and has accessors for them.
 */
package com.peldeno.cc.modules.miniapp.bean;

import com.peldeno.common.base.BaseBean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 用户的常用小程序，表 APP_COMMON
 */
@Entity
public class AppCommon extends BaseBean {

    /**
     * Null on a new object until greenDAO inserts the row and assigns the next id.
     */
    @Id(autoincrement = true)
    private Long id;

    private String uid;

    private String appId;

    /**
     * As a primitive int, sort maps to a non-null column, and a new object sorts at 0 until it is
     * set.
     */
    private int sort;

    public AppCommon(Long id, String uid, String appId, int sort) {
        this.id = id;
        this.uid = uid;
        this.appId = appId;
        this.sort = sort;
    }

    public AppCommon() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
