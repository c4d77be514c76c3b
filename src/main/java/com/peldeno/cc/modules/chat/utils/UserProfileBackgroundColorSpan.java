/*
 * Draws a text range as a rounded, colored badge with its own text color and size. getSize
 * reserves the measured text width plus 3dp of padding on each side. draw fills a rounded
 * rectangle from top to bottom of the line, then draws the text inset by 3dp. It then restores the
 * shared paint's color and size.
 */
package com.peldeno.cc.modules.chat.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;

public class UserProfileBackgroundColorSpan extends ReplacementSpan {
    private int bgColor;
    /**
     * In sp; converted to pixels on every draw.
     */
    private int textSize;
    private int textColor;

    public UserProfileBackgroundColorSpan(int bgColor, int textColor, int textSize) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int padding = ConvertUtils.dp2px(3);
        // For example, text 40px wide at density 3 gives 9 + 40 + 9 = 58px.
        return padding + (int) paint.measureText(text, start, end) + padding;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        int color = paint.getColor();
        float oldTextSize = paint.getTextSize();
        paint.setColor(bgColor);
        paint.setTextSize(ConvertUtils.sp2px(textSize));

        float padding = 3;
        int width = (int)paint.measureText(text, start, end);
        // Spans from x to x + text width + 6dp, so the text has 3dp of padding on each side.
        RectF r = new RectF(x, top, width + ConvertUtils.dp2px(padding * 2) + x, bottom);
        canvas.drawRoundRect(r, ConvertUtils.dp2px(4), ConvertUtils.dp2px(4) , paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + ConvertUtils.dp2px(padding), y, paint);
        // Restored because the same Paint goes on to draw the rest of the line's text.
        paint.setColor(color);
        paint.setTextSize(oldTextSize);
    }
}
