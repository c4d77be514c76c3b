// Stand-in for com.superluo.textbannerlibrary.TextBannerView (not served): the app only uses it as a
// view type from a layout (click binding), so it is a plain ViewFlipper.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class TextBannerView extends ViewFlipper {
    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
