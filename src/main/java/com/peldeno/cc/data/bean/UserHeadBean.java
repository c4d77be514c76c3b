package com.peldeno.cc.data.bean;

/**
 * One cell of the member heads on a group's profile. dataType 1 is a member, 2 the add cell and 3
 * the remove cell.
 */
public class UserHeadBean {

    private int dataType;
    private int groupId;
    private String imgUrl;
    private int userId;
    private String userName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
