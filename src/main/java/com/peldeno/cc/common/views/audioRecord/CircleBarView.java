/*
 * Keeps a progress fraction that setProgress clamps, then redraws a full grey track plus a
 * coloured arc swept in proportion to that fraction. The ring is fitted to a centred square.
 */
package com.peldeno.cc.common.views.audioRecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.peldeno.cc.R;

/**
 * A ring that fills clockwise from the top with a transfer's progress (a fraction, 0 to 1).
 */
public class CircleBarView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * A fraction from 0 to 1, never a percentage.
     */
    private float progress;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 2 dp stroke for both the track and the bar.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.colorBackgroundF2));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setProgress(float fraction) {
        // Out-of-range input is clamped; for example, 1.3 becomes 1 and -0.2 becomes 0.
        progress = Math.max(0f, Math.min(1f, fraction));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the whole stroke inside the view.
        float half = barPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // A square whose side is the shorter dimension, centred in the view, so a wide view still
        // gets a circle.
        oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // An angle of -90 is the top of the ring and the sweep runs clockwise; for example, 0.25
        // sweeps 90 degrees, to the right-hand side.
        canvas.drawArc(oval, -90, 360 * progress, false, barPaint);
    }
}
