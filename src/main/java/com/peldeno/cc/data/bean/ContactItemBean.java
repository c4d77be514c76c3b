package com.peldeno.cc.data.bean;

import java.util.Objects;

/**
 * One row of the organisation tree and of the group member pickers. Type -1 is a first-level
 * department, 0 a sub-department, 1 a user and 10 a user that cannot be picked (already a member,
 * or the logged-in user). A user row carries userId, a department row only depId. Two rows are
 * equal when they stand for the same user, or for the same department when neither is a user.
 */
public class ContactItemBean {

    private static long sequence = 0;

    /**
     * Creation order of the rows.
     */
    private final long id;
    private int type;
    private int depId;
    private Integer userId;
    private String name;
    private String avatarUrl;
    private String pathName;
    private String deptName;
    private String pinyinFirst;
    private String pinyinFull;
    private boolean selected;

    public ContactItemBean() {
        synchronized (ContactItemBean.class) {
            id = ++sequence;
        }
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDepId() {
        return depId;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setPinyinFirst(String pinyinFirst) {
        this.pinyinFirst = pinyinFirst;
    }

    public void setPinyinFull(String pinyinFull) {
        this.pinyinFull = pinyinFull;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactItemBean)) {
            return false;
        }
        ContactItemBean that = (ContactItemBean) o;
        if (userId != null || that.userId != null) {
            return Objects.equals(userId, that.userId);
        }
        return depId == that.depId;
    }

    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : depId;
    }
}
