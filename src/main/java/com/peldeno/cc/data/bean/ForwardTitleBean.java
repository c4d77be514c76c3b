package com.peldeno.cc.data.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A section title of the forward lists (recent, users, groups) holding that section's sessions;
 * tapping it opens that section's page.
 */
public class ForwardTitleBean extends AbstractExpandableItem<ForwardSessionBean> implements MultiItemEntity {
    private final String title;
    private final int level;

    public ForwardTitleBean(String title, int level) {
        this.title = title;
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getLevel() {
        return level;
    }

    /** ForwardListAdapter.FORWARD_TITLE */
    @Override
    public int getItemType() {
        return 0;
    }
}
