/*
 * Base click listener that drops clicks arriving within an interval of the last accepted one;
 * subclasses put their action in onFastClick.
 */
package com.peldeno.cc.common.views.fastclick;

import android.view.View;

public abstract class FastClickListener implements View.OnClickListener {
    /**
     * Static, so one timestamp is shared by every instance: an accepted click on one button also
     * blocks other buttons for the interval.
     */
    private static long lastClickTime;
    private static final int MIN_INTERVAL_TIME = 500;
    private int interval = 500;

    public FastClickListener() {

    }

    public FastClickListener(int _interval) {
        this.interval = _interval;
    }

    //判断是否重复点击
    private boolean isFastClick() {
        // With interval 500 and the last click at 1000 ms, a click at 1400 is dropped (400 < 500)
        // and one at 1500 passes.
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= interval) {
            flag = false;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        if (!isFastClick()) {
            onFastClick(v);
            // The timestamp is stamped after the action returns, so the interval is counted from
            // the end of the handler.
            lastClickTime = System.currentTimeMillis();
        }
    }

    public abstract void onFastClick(View v);
}
