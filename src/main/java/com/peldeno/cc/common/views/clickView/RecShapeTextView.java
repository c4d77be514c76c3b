/*
 * The outline is a GradientDrawable used as the background, stroked in the current text colour.
 * onDraw compares the stored colour with the text colour before each draw and restrokes when they
 * differ.
 */
package com.peldeno.cc.common.views.clickView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A label in a rounded rectangle outlined in the text colour (the outline follows the colour,
 * e.g. after setTextAppearance).
 */
public class RecShapeTextView extends AppCompatTextView {

    private final GradientDrawable shape = new GradientDrawable();
    private int strokeColor;

    public RecShapeTextView(Context context) {
        this(context, null);
    }

    public RecShapeTextView(Context context, AttributeSet attrs) {
        // The text-view style attribute keeps the theme's text styling when the view is built from
        // XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RecShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        shape.setCornerRadius(2 * density);
        strokeColor = getCurrentTextColor();
        // The stroke is at least 1 px; for example, a density of 1.5 gives 1 px and a density of 3
        // gives 3 px.
        shape.setStroke(Math.max(1, (int) density), strokeColor);
        setBackground(shape);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is reset only when the text colour has actually changed, not on every frame.
        if (strokeColor != getCurrentTextColor()) {
            strokeColor = getCurrentTextColor();
            shape.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), strokeColor);
        }
        super.onDraw(canvas);
    }
}
