package com.peldeno.cc.data.bean;

import java.util.List;

/**
 * A notice shown in a group or on the work tab: noticeId, the group it belongs to (0 = none),
 * title, status (2 = withdrawn), isNew (1 = unread), update time and pictures.
 */
public class GroupNoticeBean {
    private int noticeId;
    private int groupId;
    private String name;
    private String content;
    private int status;
    private int isNew;
    private long updatedTimestamp;
    private List<NoticePicture> noticePictrues;

    public int getNoticeId() {
        return noticeId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getContext() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public long getUpdatedTimestamp() {
        return updatedTimestamp;
    }

    public List<NoticePicture> getNoticePictrues() {
        return noticePictrues;
    }
}
