// Stand-in for XPopup 2.x's com.lxj.xpopup.impl.AttachListPopupView, not served: a list of texts
// (optional icons) shown in an android.widget.PopupWindow attached to a view or at the touch point.
package com.lxj.xpopup.impl;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends FrameLayout {
    private final XPopup.Builder builder;
    private final PopupWindow window;
    private Runnable afterDismiss;

    /**
     * bindLayoutId: 0 for a plain vertical list, else a layout whose root ViewGroup takes the rows.
     * bindItemLayoutId: 0 for a plain text row, else a row layout; its first TextView shows the text
     * and its first ImageView the icon.
     */
    public AttachListPopupView(XPopup.Builder builder, String[] data, int[] iconIds, OnSelectListener listener,
                               int bindLayoutId, int bindItemLayoutId) {
        super(builder.context);
        this.builder = builder;
        window = new PopupWindow(this, builder.popupWidth > 0 ? builder.popupWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(() -> {
            if (afterDismiss != null) {
                afterDismiss.run();
            }
        });
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup list;
        if (bindLayoutId != 0) {
            list = (ViewGroup) inflater.inflate(bindLayoutId, this, false);
        } else {
            LinearLayout linear = new LinearLayout(getContext());
            linear.setOrientation(LinearLayout.VERTICAL);
            list = linear;
        }
        list.setBackgroundColor(builder.darkTheme ? Color.rgb(0x33, 0x33, 0x33) : Color.WHITE);
        addView(list);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.length; i++) {
            View row = bindItemLayoutId != 0 ? inflater.inflate(bindItemLayoutId, list, false) : new TextView(getContext());
            // XPopup finds a custom row's text and icon by the ids tv_text and iv_image, whereas
            // this stub takes the first TextView and the first ImageView in the row's tree,
            // whatever their ids.
            TextView text = find(row, TextView.class);
            if (text != null) {
                text.setText(data[i]);
                text.setTextColor(builder.darkTheme ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33));
                if (bindItemLayoutId == 0) {
                    text.setPadding(pad, pad, pad, pad);
                }
            }
            ImageView icon = find(row, ImageView.class);
            if (icon != null) {
                if (iconIds != null && i < iconIds.length) {
                    icon.setImageResource(iconIds[i]);
                } else {
                    icon.setVisibility(GONE);
                }
            }
            final int position = i;
            row.setOnClickListener(v -> {
                window.dismiss();
                if (listener != null) {
                    listener.onSelect(position, data[position]);
                }
            });
            list.addView(row);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public AttachListPopupView show() {
        if (builder.atView != null) {
            window.showAsDropDown(builder.atView);
        } else if (builder.watchView != null) {
            int x = builder.touchX, y = builder.touchY;
            if (x < 0) {
                int[] location = new int[2];
                builder.watchView.getLocationOnScreen(location);
                x = location[0] + builder.watchView.getWidth() / 2;
                y = location[1] + builder.watchView.getHeight() / 2;
            }
            window.showAtLocation(builder.watchView, Gravity.NO_GRAVITY, x, y);
        } else {
            // With neither atView nor watchView set, this stub quietly shows nothing and returns,
            // whereas XPopup throws an IllegalArgumentException asking for one of them to be
            // called before show.
            return this;
        }
        if (builder.shadowBg) {
            View root = getRootView();
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0.4f;
                ((WindowManager) getContext().getSystemService(android.content.Context.WINDOW_SERVICE)).updateViewLayout(root, params);
            }
        }
        return this;
    }

    /** Closes the popup if shown; the runnable runs when it is dismissed (now or later). */
    public void dismissWith(Runnable runnable) {
        afterDismiss = runnable;
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
