package com.peldeno.cc.data.bean;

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

    public String getContext() {
        return content;
    }

    public String getUpdated() {
        return updated;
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
