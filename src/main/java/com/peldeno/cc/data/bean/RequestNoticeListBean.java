/*
 * Request parameters for a notice list: a context string, a MoreQueriesDto, a user id, a type
 * code, a datet string and a group id. Every field starts non-null, at 0, an empty string or a
 * fresh MoreQueriesDto.
 */
package com.peldeno.cc.data.bean;

import com.peldeno.common.base.BaseBean;

/**
 * description: 请求公告列表<br>
 */
public class RequestNoticeListBean extends BaseBean {

    /**
     * Codes for type: 0 person, 1 group, 2 all. type starts at 0, which matches
     * REQUEST_TYPE_PERSON, and setType does not check the range.
     */
    public static final int REQUEST_TYPE_PERSON = 0;
    public static final int REQUEST_TYPE_GROUP = 1;
    public static final int REQUEST_TYPE_ALL = 2;

    private String context = "";

    /**
     * Each instance gets its own MoreQueriesDto, so edits to one request's options stay with that
     * request unless setMoreQueriesDto hands in a shared instance.
     */
    private MoreQueriesDto moreQueriesDto = new MoreQueriesDto();

    private int userId = 0;

    private int type = 0;

    public String getDatet() {
        return datet;
    }

    public void setDatet(String datet) {
        this.datet = datet;
    }

    /**
     * datet is declared below its accessors; field order does not affect Java initialisation here.
     */
    private String datet = "";

    private String groupId = "";

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public MoreQueriesDto getMoreQueriesDto() {
        return moreQueriesDto;
    }

    public void setMoreQueriesDto(MoreQueriesDto moreQueriesDto) {
        this.moreQueriesDto = moreQueriesDto;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }


}
