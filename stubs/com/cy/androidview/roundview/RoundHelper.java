// Part of the stand-in for AnJiaoDe AndroidView's round views (com.cy.androidview.roundview, not
// served): clips a view to a rounded rectangle (fixed 6 dp corners, the layouts give no radius) and
// draws its stroke (1 dp, transparent until a colour is set).
package com.cy.androidview.roundview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

final class RoundHelper {
    private final View view;
    private final float radius;
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    RoundHelper(View view) {
        this.view = view;
        float density = view.getResources().getDisplayMetrics().density;
        radius = 6 * density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.TRANSPARENT);
    }

    void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
        view.invalidate();
    }

    void setStrokeColor(int color) {
        strokePaint.setColor(color);
        view.invalidate();
    }

    /** Clips the canvas; the caller restores it with the returned count after drawing. */
    int clip(Canvas canvas) {
        int count = canvas.save();
        rect.set(0, 0, view.getWidth(), view.getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        return count;
    }

    void drawStroke(Canvas canvas) {
        if (Color.alpha(strokePaint.getColor()) == 0 || strokePaint.getStrokeWidth() <= 0) {
            return;
        }
        float half = strokePaint.getStrokeWidth() / 2;
        rect.set(half, half, view.getWidth() - half, view.getHeight() - half);
        canvas.drawRoundRect(rect, radius, radius, strokePaint);
    }
}
