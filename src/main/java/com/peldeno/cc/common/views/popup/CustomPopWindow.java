/*
 * Wraps one PopupWindow together with its content view. The content view is either inflated from a
 * layout id or handed in through PopupWindowBuilder. The stored view is what setOnViewListener
 * searches for child ids, so content must be set before listeners. CommonPopViewProxy drives the
 * setter methods, while the nested builder gives another route that configures focus and outside
 * touch separately before returning the same wrapper type.
 */
package com.peldeno.cc.common.views.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopWindow {

    private Context mContext;
    private PopupWindow popWindow;//点击事件的popwindow
    /**
     * The current content view; null until setContentView or the builder's setView runs.
     */
    private View view;

    public PopupWindow getPopWindow() {
        return popWindow;
    }

    public CustomPopWindow(Context mContext) {
        this.mContext = mContext;
        popWindow = new PopupWindow();
    }

    //设置布局
    public void setContentView(int mLayoutId) {
        // Inflating with no parent means the layout's root layout params are not applied; the
        // popup's size comes from setWidthAndHeight instead.
        view = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        popWindow.setContentView(view);
    }

    //设置动画
    public void setAnimationStyle(int styleId) {
        popWindow.setAnimationStyle(styleId);
    }

    //设置宽高
    public void setWidthAndHeight(int width, int height) {
        popWindow.setWidth(width);
        popWindow.setHeight(height);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popWindow.setOnDismissListener(onDismissListener);
    }

    public void dismiss() {
        popWindow.dismiss();
    }

    /**
     * One flag drives both outside touch and focus, while touchable is always on so the content's
     * own clicks still work.
     */
    public void setFocusAndOutsideEnable(boolean isFocusAndOutsideEnable) {
        popWindow.setOutsideTouchable(isFocusAndOutsideEnable);
        popWindow.setFocusable(isFocusAndOutsideEnable);
        popWindow.setTouchable(true);
    }

    //设置子view
    public void setOnViewListener(CommonPopViewProxy.OnMyViewListenerClickListener onViewListener, int ids[]) {
        // An empty array attaches nothing. Every id must be found in the content view, and a null
        // onViewListener makes the clicks do nothing.
        if (ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {
                view.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onViewListener != null) {
                            onViewListener.onViewClick(v);
                        }
                    }
                });
            }
        }
    }

    //让其他view锚置于某个控件
    public void showAsDropDown(View anchorView, int x, int y) {
        popWindow.showAsDropDown(anchorView, x, y);
    }

    public int getWidth() {
        return popWindow.getWidth();
    }

    public int getHeight() {
        return popWindow.getHeight();
    }

    /**
     * Builds a popup around a ready content view: size, focus, outside touch and dismiss listener.
     */
    public static class PopupWindowBuilder {
        private final CustomPopWindow customPopWindow;

        public PopupWindowBuilder(Context context) {
            customPopWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            // Storing the view on the wrapper as well lets setOnViewListener find children of
            // builder-made popups.
            customPopWindow.view = view;
            customPopWindow.popWindow.setContentView(view);
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            customPopWindow.setWidthAndHeight(width, height);
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            customPopWindow.popWindow.setFocusable(focusable);
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            customPopWindow.popWindow.setOutsideTouchable(outsideTouchable);
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener onDismissListener) {
            customPopWindow.setOnDismissListener(onDismissListener);
            return this;
        }

        /**
         * Returns the wrapper that the setters configured; each builder holds one wrapper, so
         * calling create twice returns the same object.
         */
        public CustomPopWindow create() {
            return customPopWindow;
        }
    }

    //在底部显示
    public void showBottom(View parent) {
        // Anchors to the window holding parent, at the bottom centre with no offset.
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

}
