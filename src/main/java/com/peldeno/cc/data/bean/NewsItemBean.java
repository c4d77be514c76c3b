/*
 * Holds one news item as parsed for the news list, and lets a multi-type list adapter pick the row
 * layout from the item's pictures. Only status and isNew have setters, so just those two can
 * change after parsing, which lets a row be updated in place.
 */
package com.peldeno.cc.data.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A news item. Its list row type follows its pictures: 0 none, 1 one picture, 2 several, 3 a
 * video (first picture of type "video").
 */
public class NewsItemBean implements MultiItemEntity {
    private int newsid;
    private String name;
    private String categoryName;
    private String authorName;
    private NewsImageItemBean[] pics;
    private int stick;
    private int isNew;
    private int allowComment;
    private int zanNum;
    private int visits;
    private int commentNum;
    private long createdTimestamp;
    private long updatedTimestamp;
    private int status;

    public int getNewsid() {
        return newsid;
    }

    public String getName() {
        return name;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public NewsImageItemBean[] getPics() {
        return pics;
    }

    public int getStick() {
        return stick;
    }

    public int getIsNew() {
        return isNew;
    }

    /** 2 once the news is withdrawn. */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getAllowComment() {
        return allowComment;
    }

    public int getZanNum() {
        return zanNum;
    }

    public int getVisits() {
        return visits;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public long getUpdatedTimestamp() {
        return updatedTimestamp;
    }

    @Override
    public int getItemType() {
        // A missing or empty picture array gives row type 0 before pics[0] is read, so the index
        // below cannot run past the end.
        if (pics == null || pics.length == 0) {
            return 0;
        }
        // Only the first picture is checked. For example, [video cover, image, image] gives 3 even
        // though there are three entries. Calling equals on the constant also copes with a null
        // type.
        if ("video".equals(pics[0].getType())) {
            return 3;
        }
        // Otherwise the count decides: one picture gives 1, and two or more give 2.
        return pics.length == 1 ? 1 : 2;
    }
}
