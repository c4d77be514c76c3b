/*
 * The constructor centres the text, sets it to white, applies the default background and then
 * passes the resulting text size to FontUtil for enlargement. setBackground(int) builds a new
 * rounded drawable from a colour resource.
 */
package com.peldeno.cc.common.views.custom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.peldeno.cc.R;
import com.peldeno.common.utils.FontUtil;

/**
 * An unread-count badge: white number on a round background (red unless set otherwise), its
 * text enlarged by the font-size setting.
 */
public class EnlargeRedPointNumView extends AppCompatTextView {

    public EnlargeRedPointNumView(Context context) {
        this(context, null);
    }

    public EnlargeRedPointNumView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public EnlargeRedPointNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(0xffffffff);
        // This calls the colour-resource overload below, not the Drawable setter.
        setBackground(R.color.cc_red);
        // Runs after the style is applied, so the size that is enlarged is the styled size.
        FontUtil.Companion.enlargeTextSize(this, getTextSize());
    }

    public void setPointNumber(int number) {
        // The number is shown as given, with no cap or hiding at 0.
        setText(String.valueOf(number));
    }

    /**
     * Sets the badge colour from a colour resource.
     */
    public void setBackground(int colorRes) {
        GradientDrawable background = new GradientDrawable();
        // The radius of 100 dp is far beyond half the height of a badge, which rounds the ends
        // fully.
        background.setCornerRadius(getResources().getDisplayMetrics().density * 100);
        background.setColor(ContextCompat.getColor(getContext(), colorRes));
        // Each call builds a fresh drawable, so badges never share a background instance.
        setBackground(background);
    }
}
