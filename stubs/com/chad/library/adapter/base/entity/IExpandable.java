// Stand-in for BaseRecyclerViewAdapterHelper 2.x com.chad.library.adapter.base.entity.IExpandable
// (the v2 API is not served): an item whose sub items BaseQuickAdapter.expand/collapse/expandAll
// show and hide right after it.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Nesting depth of the item (0 for the top level). */
    int getLevel();
}
