/*
 * The pressed state is read each time the drawable state changes, and the view's alpha is set from
 * it.
 */
package com.peldeno.cc.common.views.clickView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button that dims while it is pressed.
 */
public class ClickImageView extends AppCompatImageView {

    private static final float PRESSED_ALPHA = 0.6f;

    public ClickImageView(Context context) {
        super(context);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Releasing restores full alpha, which also replaces any alpha set elsewhere whenever the
        // state changes.
        setAlpha(isPressed() ? PRESSED_ALPHA : 1f);
    }
}
