/*
 * Callback asking a collection screen to refresh its selected-item count.
 */
package com.peldeno.cc.modules.collection;

public interface ICollectionUIAction {
    /**
     * 刷新编辑页面选中个数
     */
    void refreshSelectCount();
}
