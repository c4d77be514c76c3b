package com.peldeno.cc.common.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The background behind a list: the list moves it by its own scroll deltas (scrollBy), so its
 * content scrolls along with the list and scrollY() is the list's total offset.
 */
public class ScrollingBackgroundView extends FrameLayout {

    public ScrollingBackgroundView(Context context) {
        super(context);
    }

    public ScrollingBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int scrollY() {
        return getScrollY();
    }
}
