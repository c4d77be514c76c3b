// Stand-in for com.github.mmin18.widget.RealtimeBlurView (not served): the app only places it in
// layouts and sets its background colour and alpha, so it is a plain View (no live blur).
package com.github.mmin18.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {
    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
