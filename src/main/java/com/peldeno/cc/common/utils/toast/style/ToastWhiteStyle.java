/*
 * Light toast style that keeps everything from the dark style except the background and text
 * colours it overrides.
 */
package com.peldeno.cc.common.utils.toast.style;

/**
 *    desc   : 自定义显示样式，浅色背景，深色文字
 */
public class ToastWhiteStyle extends ToastBlackStyle {

    @Override
    public int getBackgroundColor() {
        return 0xffeaeaea;
    }

    @Override
    public int getTextColor() {
        return 0xbb000000;
    }
}
