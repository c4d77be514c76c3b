/*
 * A fluent front over a single CustomPopWindow that callers configure by chaining setters, then
 * show at the bottom or above an anchor. getInstance creates the one shared instance on first use,
 * so every caller configures and shows the same popup. Settings left by one caller stay until
 * another changes them. The layout has to be set before setOnViewListener, because child lookups
 * run against the inflated content view.
 */
package com.peldeno.cc.common.views.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

//公共弹框显示代理
public class CommonPopViewProxy {

    private CustomPopWindow popWindow;
    private static CommonPopViewProxy commonPopViewProxy;

    /**
     * Only the first caller's context builds the popup; contexts passed on later calls are
     * ignored.
     */
    public static CommonPopViewProxy getInstance(Context mContext) {
        if (commonPopViewProxy == null) {
            commonPopViewProxy = new CommonPopViewProxy(mContext);
        }
        return commonPopViewProxy;
    }

    private CommonPopViewProxy(Context mContext) {
        popWindow = new CustomPopWindow(mContext);
    }

    //设置宽高
    public CommonPopViewProxy setWidthAndHeight(int width, int height) {
        popWindow.setWidthAndHeight(width, height);
        return this;
    }

    //设置资源布局id
    public CommonPopViewProxy setLayoutId(int mLayoutId) {
        popWindow.setContentView(mLayoutId);
        return this;
    }

    //设置动画样式
    public CommonPopViewProxy setAnimationStyle(int styleId) {
        popWindow.setAnimationStyle(styleId);
        return this;
    }

    //设置PopupWindow的消失监听器
    public CommonPopViewProxy setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popWindow.setOnDismissListener(onDismissListener);
        return this;
    }

    //让PopupWindow消失
    public void setDismiss() {
        popWindow.dismiss();
    }

    //设置焦点处理、外部触摸
    public CommonPopViewProxy setFocusAndOutsideEnable(boolean isFocusAndOutsideEnable) {
        popWindow.setFocusAndOutsideEnable(isFocusAndOutsideEnable);
        return this;
    }

    //设置子view监听
    public CommonPopViewProxy setOnViewListener(OnMyViewListenerClickListener onViewListener,
                                                int[] ids) {
        // Requires setLayoutId first, and each id must exist in that layout, since the lookup runs
        // on the inflated view.
        popWindow.setOnViewListener(onViewListener, ids);
        return this;
    }

    //让当前PopupWindow锚置于某个控件且居上中间
    public CommonPopViewProxy showCenterAndTop(View anchorView) {
        // The x offset centres the popup over the anchor: a popup 300 wide over an anchor 100 wide
        // gives -(300-100)/2 = -100. The y offset lifts it above the anchor by its own height plus
        // a 10 px gap. The sizes come from setWidthAndHeight, so they should be set in pixels
        // first.
        popWindow.showAsDropDown(anchorView, -(popWindow.getPopWindow().getWidth() - anchorView.getWidth()) / 2,
                -(anchorView.getHeight() + popWindow.getPopWindow().getHeight() + 10));
        return this;
    }

    //让PopupWindow在底部显示
    public void showBottom(View parent) {
        popWindow.showBottom(parent);
    }

    //创建子View监听和自定义监听方法
    public interface OnMyViewListenerClickListener {
        void onViewClick(View view);
    }

}
