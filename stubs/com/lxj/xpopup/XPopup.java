// Stand-in for XPopup 2.x (com.lxj.xpopup.XPopup.Builder), not served: only the attach-list builder the
// app calls. The popup is shown through android.widget.PopupWindow by impl.AttachListPopupView.
package com.lxj.xpopup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        public final Context context;
        public boolean shadowBg = true;
        public View atView;
        public View watchView;
        public boolean darkTheme;
        public int popupWidth;
        /** Screen point of the last touch on the watched view; the popup opens there. */
        public int touchX = -1, touchY = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasShadowBg(boolean shadowBg) {
            this.shadowBg = shadowBg;
            return this;
        }

        /** The popup is attached to this view, below it or above it where there is no room. */
        public Builder atView(View view) {
            this.atView = view;
            return this;
        }

        /** Records where the view is touched, so that the popup opens at the touch point. */
        @SuppressLint("ClickableViewAccessibility")
        public Builder watchView(View view) {
            this.watchView = view;
            view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getRawX();
                    touchY = (int) event.getRawY();
                }
                return false;
            });
            return this;
        }

        public Builder isDarkTheme(boolean darkTheme) {
            this.darkTheme = darkTheme;
            return this;
        }

        public Builder popupWidth(int popupWidth) {
            this.popupWidth = popupWidth;
            return this;
        }

        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            return asAttachList(data, iconIds, listener, 0, 0);
        }

        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener,
                                                int bindLayoutId, int bindItemLayoutId) {
            return new AttachListPopupView(this, data, iconIds, listener, bindLayoutId, bindItemLayoutId);
        }
    }
}
