/*
 * Stores one user's uid, company, department, roles and a current-user flag, with getters and
 * setters for each and a no-arg constructor for filling fields one by one.
 */
package com.peldeno.cc.modules.miniapp.bean;

import com.peldeno.common.base.BaseBean;

public class UserInfo extends BaseBean {
    String uid;
    String company;// 公司
    String departMent;// 部门
    String roles;// 角色
    /**
     * Kept as an Integer, so it may be null and must be unboxed with care.
     */
    Integer  isCurrent;// 是否当前登陆的用户


    /**
     * Arguments follow field order: uid, company, department, roles, current flag; any of them may
     * be null.
     */
    public UserInfo(String uid, String company, String departMent, String roles, Integer isCurrent) {
        this.uid = uid;
        this.company = company;
        this.departMent = departMent;
        this.roles = roles;
        this.isCurrent = isCurrent;
    }
    public UserInfo() {

    }
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepartMent() {
        return departMent;
    }

    public void setDepartMent(String departMent) {
        this.departMent = departMent;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public Integer getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(Integer isCurrent) {
        this.isCurrent = isCurrent;
    }
}
