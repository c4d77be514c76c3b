/*
 * Forwards each onScrollChanged call, after the base class has handled it, to the single listener
 * set through setScrollChanged.
 */
package com.peldeno.cc.common.views.scroll;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that reports every scroll change to one listener, on all API levels.
 */
public class Compat23NestedScrollView extends NestedScrollView {

    /**
     * Only one listener is held; setting another replaces it, and null stops the reports.
     */
    private Compat23ScrollChanged scrollChanged;

    public Compat23NestedScrollView(Context context) {
        super(context);
    }

    public Compat23NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Compat23NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollChanged(Compat23ScrollChanged scrollChanged) {
        this.scrollChanged = scrollChanged;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first, so the scroll state is already updated when the listener is
        // called.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChanged != null) {
            scrollChanged.onScroll(l, t, oldl, oldt);
        }
    }

    /**
     * Receives the new and old scroll positions in pixels, left (l) and top (t).
     */
    public interface Compat23ScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
