/*
 * Gson-mapped query for pulling messages. It names the querying user, the session by type and
 * target id, and a last message id. It also carries a calcType, a sort string and a page size.
 * Unset boxed fields stay null, and by Gson's default they are left out of the serialized request.
 */
package com.peldeno.cc.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 拉取消息限定条件.
 */
public class MessageDto {
    @SerializedName("calcType")
    private Integer calcType;
    /**
     * 查询客户端id.
     */
    @SerializedName("userId")
    private Integer userId;
    @SerializedName("lastMsgId")
    private Integer lastMsgId;
    @SerializedName("sessionType")
    private Integer sessionType;
    @SerializedName("targetId")
    private Integer targetId;
    @SerializedName("sort")
    private String sort;
    /**
     * Defaults to 20. setSize(null) clears it, and Gson then omits the key.
     */
    @SerializedName("size")
    private Integer size = 20;

    /**
     * The codes 1 and 2 are meant for calcType. setCalcType takes any Integer and does not check
     * it against them.
     */
    public static final int CALC_TYPE_AFTER = 0x01;
    public static final int CALC_TYPE_BEFORE = 0x02;

    /**
     * 正序查询.
     */
    public static final String SORT_ASC = "ASC";
    /**
     * 倒序查询.
     */
    public static final String SORT_DESC = "desc";

    public Integer getCalcType() {
        return calcType;
    }

    public void setCalcType(Integer calcType) {
        this.calcType = calcType;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(Integer lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public Integer getSessionType() {
        return sessionType;
    }

    public void setSessionType(Integer sessionType) {
        this.sessionType = sessionType;
    }

    public Integer getTargetId() {
        return targetId;
    }

    public void setTargetId(Integer targetId) {
        this.targetId = targetId;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
