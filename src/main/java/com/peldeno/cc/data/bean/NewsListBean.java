/*
 * News list result that adds an array of news item rows to BaseWorkResultBean; the setter stores
 * the given array reference and the getter returns that same reference.
 */
package com.peldeno.cc.data.bean;

/**
 * 新闻列表数据
 */

public class NewsListBean extends BaseWorkResultBean {

    private NewsItemBean[] rows;

    public NewsItemBean[] getRows() {
        return rows;
    }

    public void setRows(NewsItemBean[] rows) {
        this.rows = rows;
    }
}
