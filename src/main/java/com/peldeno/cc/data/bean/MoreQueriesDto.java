package com.peldeno.cc.data.bean;

import com.google.gson.Gson;

/**
 * Paging of the work lists (notices, news, to-dos, group notices): topId is where the next page starts
 * (0 = the first page): the last to-do id shown, or the count of news and notices already shown; the page size and, for news, the category (0 = all). toString is the JSON body.
 */
public class MoreQueriesDto {
    private int topId;
    private int number;
    private int categoryId;

    public int getTopId() {
        return topId;
    }

    public void setTopId(int topId) {
        this.topId = topId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getCategory() {
        return categoryId;
    }

    public void setCategory(int category) {
        this.categoryId = category;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
