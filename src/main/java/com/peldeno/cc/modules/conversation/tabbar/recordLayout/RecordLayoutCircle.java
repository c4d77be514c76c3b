/*
 * Draws a ring and, when switched on, a filled disc centered in the view for the record panel.
 * Colors and radius come from the view's XML attributes. drawFillCircle toggles the disc and
 * scales the whole view up by a third, or back to normal, over 100 ms.
 */
package com.peldeno.cc.modules.conversation.tabbar.recordLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.peldeno.cc.R;

public class RecordLayoutCircle extends View {
    private Paint   fillPaint;
    private Paint   strokePaint;
    private float   radius;
    private boolean needToDrawFillCircle = false;

    public RecordLayoutCircle(Context context) {
        this(context, null);
    }

    public RecordLayoutCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordLayoutCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RecordLayoutCircle);
        // Attributes are read by their position in the styleable: index 0 is the fill color, 1 the
        // radius and 2 the stroke color, so reordering the styleable's entries changes which value
        // lands where. Both colors default to red and the radius to 10 pixels.
        int strokeColor = mTypedArray.getColor(2, Color.RED);
        int fillColor = mTypedArray.getColor(0, Color.RED);
        radius = mTypedArray.getDimension(1, 10f);
        mTypedArray.recycle();
        strokePaint = new Paint();
        fillPaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(2.0f);
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The ring is drawn at radius minus 2, matching the 2-pixel stroke width so it sits inside
        // the disc's edge. Integer halving puts the center at 50 for a 101-pixel width.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - 2.0f, strokePaint);
        if (needToDrawFillCircle) {
            // The disc is painted after the ring, so when it is shown it covers the ring.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);
        }
    }

    public void drawFillCircle(boolean needToDrawFillCircle) {
        // Only an actual change redraws and animates. invalidate only schedules a redraw, so the
        // field set below is already in place when draw runs.
        if (this.needToDrawFillCircle != needToDrawFillCircle) {
            invalidate();
            if (needToDrawFillCircle) {
                animate().scaleX(1.33f).scaleY(1.33f).setDuration(100).start();
            } else {
                animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
            }
            this.needToDrawFillCircle = needToDrawFillCircle;
        }
    }

}
