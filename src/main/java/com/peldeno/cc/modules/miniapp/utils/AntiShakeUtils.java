package com.peldeno.cc.modules.miniapp.utils;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Guards against repeated clicks on one view.
 */
public class AntiShakeUtils {

    private static final long INTERNAL_TIME = 1000;
    private static final Map<View, Long> LAST_CLICK = new WeakHashMap<>();

    /**
     * True when the same view was accepted less than a second ago.
     */
    public static boolean isInvalidClick(View target) {
        long now = System.currentTimeMillis();
        Long last = LAST_CLICK.get(target);
        if (last != null && now - last < INTERNAL_TIME) {
            return true;
        }
        LAST_CLICK.put(target, now);
        return false;
    }
}
