package com.peldeno.cc.data.bean;

import com.google.gson.Gson;

/**
 * Paging of the work-item list: page index (from 0) and page size. toString is the JSON body and
 * the cache key.
 */
public class QueryWorkListDto {
    private int pageIndex;
    private int pageSize;

    public QueryWorkListDto(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
