/*
 * Holds a title and inherits its child list and expanded flag from AbstractExpandableItem. The two
 * overrides tell the adapter which tier and which row layout this item uses.
 */
package com.peldeno.cc.modules.file.recentfile.date;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.modules.file.recentfile.SendAndReceiveAdapter;

/**
 * Month header ("yyyy-MM") of the recent-file list; its files are the expandable sub items.
 */
public class DateItem extends AbstractExpandableItem<FileItem> implements MultiItemEntity {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getLevel() {
        // Zero places the item at the outermost tier of the expandable list.
        return 0;
    }

    @Override
    public int getItemType() {
        return SendAndReceiveAdapter.Type_Level_0;
    }
}
