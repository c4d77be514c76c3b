/*
 * Notice list result that adds an array of notice rows to BaseWorkResultBean; the setter stores
 * the given array reference and the getter returns that same reference.
 */
package com.peldeno.cc.data.bean;

/**
 * 通知列表数据
 */

public class NoticeListBean extends BaseWorkResultBean {

    private NoticeBean[] rows;

    public NoticeBean[] getRows() {
        return rows;
    }

    public void setRows(NoticeBean[] rows) {
        this.rows = rows;
    }
}
