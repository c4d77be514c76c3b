package com.peldeno.cc.data.bean;

import com.peldeno.common.utils.DateUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A notice of the notice list: title (name), content, update time as text, pictures, and the
 * user's read state (isNew 1 = unread).
 */
public class NoticeBean {
    private int id;
    private int groupId;
    private String name;
    private String content;
    private String updated;
    private int status;
    private int isNew;
    private List<PicturesDTO> pictures;

    public int getId() {
        return id;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContext() {
        return content;
    }

    public String getUpdated() {
        return updated;
    }

    /**
     * True when the update time ("yyyy-MM-dd HH:mm") lies in the five days before the end of today.
     */
    public boolean isUpdatedIn5Days() {
        Date date = updated == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(updated, new ParsePosition(0));
        return date != null && date.getTime() > DateUtil.getTodayEndTime() - 5 * 24 * 60 * 60 * 1000L;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public List<PicturesDTO> getPictures() {
        return pictures;
    }

    public static class PicturesDTO {
        private String pictureUrl;

        public String getPictureUrl() {
            return pictureUrl;
        }
    }
}
