/*
 * Stores a recent-file entry as a greenDAO row holding only an auto-increment key and a message
 * time.
 */
package com.peldeno.cc.data.entity;

import com.peldeno.common.base.BaseBean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 最近文件，表 RECENT_FILE_BEAN
 */
@Entity
public class RecentFileBean extends BaseBean {

    @Id(autoincrement = true)
    private Long id;

    /**
     * A long, so a millisecond-scale time value fits without overflow.
     */
    private long msgTime;

    public RecentFileBean(Long id, long msgTime) {
        this.id = id;
        this.msgTime = msgTime;
    }

    public RecentFileBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

}
