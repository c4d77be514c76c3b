/*
 * Item-click listener for BaseQuickAdapter lists that drops item clicks within 500 ms of the last
 * accepted one, forwarding the rest to onFastClick.
 */
package com.peldeno.cc.common.views.fastclick;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class FastOnItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Shared by all instances, so an accepted item click in one list also blocks item clicks in
     * every other list for 500 ms.
     */
    private static long lastClickTime;
    private static final int MIN_INTERVAL_TIME = 500;

    //判断是否重复点击
    private static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        // The field starts at 0, so the first item click passes; after an accepted click at 2000
        // ms, clicks before 2500 are dropped.
        if ((currentClickTime - lastClickTime) >= MIN_INTERVAL_TIME) {
            flag = false;
        }
        return flag;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!isFastClick()) {
            onFastClick(adapter, view, position);
            // Stamped after the handler returns, so a slow handler extends the blocked window.
            lastClickTime = System.currentTimeMillis();
        }
    }

    public abstract void onFastClick(BaseQuickAdapter adapter, View view, int position);
}
