package com.peldeno.common.utils.toast.style;

import android.content.Context;
import android.view.Gravity;

/**
 * Look of the app's toasts: white text on a dark, slightly see-through rounded box in the middle
 * of the screen.
 */
public class ToastAliPayStyle {
    private final float density;

    public ToastAliPayStyle(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    public int getBackgroundColor() {
        return 0xEA413F3F;
    }

    public int getTextColor() {
        return 0xFFFFFFFF;
    }

    /**
     * In sp.
     */
    public float getTextSize() {
        return 14;
    }

    public int getCornerRadius() {
        return dp(6);
    }

    public int getPaddingHorizontal() {
        return dp(24);
    }

    public int getPaddingVertical() {
        return dp(16);
    }

    private int dp(float value) {
        return (int) (value * density + 0.5f);
    }
}
