package com.peldeno.cc.data.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The title of one section of the "all" search page (row type 0). Its results are its sub items;
 * position is the index of the tab that shows the whole section.
 */
public class SearchTitleBean extends AbstractExpandableItem<SearchContentBean> implements MultiItemEntity {

    private final String title;
    private final int position;

    public SearchTitleBean(String title, int position) {
        this.title = title;
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
