/*
 * Draws a circular selection mark, measured at 24 dp. setCountable, setCheckedNum and setEnabled
 * store their state and redraw. onDraw sets the shared alpha from the enabled state and draws the
 * filled disc with the number only when the view is countable and checked. The white ring is drawn
 * in every case.
 */
package com.peldeno.cc.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.peldeno.cc.R;

/**
 * The round selection mark on a picked item. When countable it shows the item's place in the
 * selection (1, 2, ...) in a filled circle; UNCHECKED (Integer.MIN_VALUE) shows an empty ring.
 * Disabled, it is drawn half transparent.
 */
public class CheckView extends View {

    /**
     * Integer.MIN_VALUE is the sentinel, so every real count, including 0 or negatives, is drawn
     * as a number.
     */
    public static final int UNCHECKED = Integer.MIN_VALUE;
    private static final int SIZE_DP = 24;

    private boolean countable;
    private int checkedNum = UNCHECKED;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp ring, converted to pixels with the screen density.
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.WHITE);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp through scaledDensity, so the number follows the user's font size setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCountable(boolean countable) {
        this.countable = countable;
        invalidate();
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: at density 3 the preferred size is 72 px. resolveSize still obeys an exact or
        // at-most size from the parent.
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int alpha = isEnabled() ? 255 : 128;
        ringPaint.setAlpha(alpha);
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring is stroked on its path, half inside and half outside. Taking off a full stroke
        // width leaves a margin to the edge. Example: 72 px with a 6 px stroke gives radius 30.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
        if (countable && checkedNum != UNCHECKED) {
            canvas.drawCircle(cx, cy, radius, fillPaint);
            // ascent is negative, so shifting cy by half of (descent + ascent) centres the digits
            // vertically on the circle.
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(checkedNum), cx, baseline, textPaint);
        }
        // The ring comes after the fill, so it covers the fill's edge.
        canvas.drawCircle(cx, cy, radius, ringPaint);
    }
}
