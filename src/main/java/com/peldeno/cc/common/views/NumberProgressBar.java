/*
 * The only stored state is the progress. setProgress clamps it and requests a redraw, onMeasure
 * sizes the height to one line of text, and onDraw lays out the reached line, the percentage and
 * the unreached line from left to right, all derived from the progress and the current width.
 */
package com.peldeno.cc.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A thin progress line with the percentage written at the head of the reached part:
 * reached line, "42%", unreached line.
 */
public class NumberProgressBar extends View {

    private static final int REACHED_COLOR = 0xff3498db;
    private static final int UNREACHED_COLOR = 0xffcccccc;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textOffset;
    /**
     * The maximum is fixed at 100, so the percentage shown equals the progress value.
     */
    private final int max = 100;
    private int progress = 0;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both lines use the same 1.5 dp stroke, so the text alone sets the measured height.
        float barHeight = dp(1.5f);
        reachedPaint.setColor(REACHED_COLOR);
        reachedPaint.setStrokeWidth(barHeight);
        unreachedPaint.setColor(UNREACHED_COLOR);
        unreachedPaint.setStrokeWidth(barHeight);
        textPaint.setColor(REACHED_COLOR);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        // The gap left between the text and the line on each side of it.
        textOffset = dp(3);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values are kept between 0 and the maximum (100).
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textHeight = (int) Math.ceil(textPaint.descent() - textPaint.ascent());
        int height = textHeight + getPaddingTop() + getPaddingBottom();
        // The width follows the parent's spec, while the height asks for the text's height plus
        // padding, which resolveSize caps when the parent sets a limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer arithmetic; with a max of 100 this is just the progress, for example 42 gives
        // "42%".
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The reached line scales over the width minus the text and both gaps, so at 100 the text
        // still fits. For example, with a width of 300, text of 30 and gaps of 6, the line spans
        // 258; at 50 it ends at left + 129.
        float reachedEnd = left + (width - textWidth - textOffset * 2) * progress / max;
        // At 0 there is no reached line, and the text starts at the left padding edge.
        if (progress > 0) {
            canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
        }
        float textStart = progress > 0 ? reachedEnd + textOffset : left;
        // Moving the baseline down by half of (ascent + descent) centres the glyphs on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        float right = getWidth() - getPaddingRight();
        // At 100 in the example above, the unreached line would start at left + 258 + 6 + 30 + 6 =
        // left + 300 = right, so nothing is drawn.
        if (unreachedStart < right) {
            canvas.drawLine(unreachedStart, centerY, right, centerY, unreachedPaint);
        }
    }
}
