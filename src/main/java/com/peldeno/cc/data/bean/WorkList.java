package com.peldeno.cc.data.bean;

import java.util.List;

/**
 * A page of work items assigned to the user: content and its size.
 */
public class WorkList {
    private List<WorkItemBean> content;
    private int size;

    public List<WorkItemBean> getContent() {
        return content;
    }

    public int getSize() {
        return size;
    }

    /**
     * True when the page holds no work item.
     */
    public boolean isEmpty() {
        return content == null || content.isEmpty();
    }
}
