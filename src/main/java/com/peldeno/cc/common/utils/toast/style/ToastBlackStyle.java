package com.peldeno.cc.common.utils.toast.style;

/**
 * Toast colours: light text on a dark background.
 */
public class ToastBlackStyle {

    public int getBackgroundColor() {
        return 0xcc000000;
    }

    public int getTextColor() {
        return 0xeeffffff;
    }
}
