package com.peldeno.cc.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.DisplayMetrics;

/**
 * Draws the covered text as a label: in its own size (sp) and colour over a rounded rectangle in
 * bgColor, with padding (dp) on both sides and corners of radius (dp). The shared paint is left as
 * it was found.
 */
public class RadiusBackgroundSpan extends ReplacementSpan {
    private final float textSize;
    private final float padding;
    private final float radius;
    private final int textColor;
    private final int bgColor;

    public RadiusBackgroundSpan(Context context, int textSizeSp, int paddingDp, int radiusDp, int textColor, int bgColor) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.textSize = textSizeSp * metrics.scaledDensity;
        this.padding = paddingDp * metrics.density;
        this.radius = radiusDp * metrics.density;
        this.textColor = textColor;
        this.bgColor = bgColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float oldSize = paint.getTextSize();
        paint.setTextSize(textSize);
        int width = (int) (paint.measureText(text, start, end) + 2 * padding);
        paint.setTextSize(oldSize);
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        float oldSize = paint.getTextSize();
        paint.setTextSize(textSize);
        float width = paint.measureText(text, start, end) + 2 * padding;
        Paint.FontMetrics fm = paint.getFontMetrics();
        paint.setColor(bgColor);
        canvas.drawRoundRect(new RectF(x, y + fm.ascent, x + width, y + fm.descent), radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(oldColor);
        paint.setTextSize(oldSize);
    }
}
