/*
 * Draws a run of spanned text as a label on a rounded, filled background, with its own text color
 * and text size in sp. getSize reserves the text width plus 11dp, and draw fills exactly that
 * width. The two methods must keep the same padding so the text after the span does not overlap
 * the label.
 */
package com.peldeno.cc.modules.user;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.blankj.utilcode.util.ConvertUtils;

public class UserProfileBackgroundColorSpan extends ReplacementSpan {
    private int bgColor;
    private int textColor;
    /**
     * Given in sp and converted to pixels each time the span is measured or drawn.
     */
    private int textSize;

    public UserProfileBackgroundColorSpan(int bgColor, int textColor, int textSize) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width is the text measured at the span's own text size plus the 11dp of the background
        // drawn below. For example, 40px of text at density 2 gives 40 + 22 = 62px.
        float rawSize = paint.getTextSize();
        paint.setTextSize(ConvertUtils.sp2px(textSize));
        int specialWidth = (int) paint.measureText(text, start, end);
        // Restores the size because the layout's own paint is passed in and is still used for the
        // surrounding text.
        paint.setTextSize(rawSize);
        return specialWidth + ConvertUtils.dp2px(11f);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Color and size are saved here and restored at the end, so the shared paint leaves this
        // span unchanged.
        int rawColor = paint.getColor();
        float rawSize = paint.getTextSize();
        paint.setColor(bgColor);
        paint.setTextSize(ConvertUtils.sp2px(textSize));
        int specialWidth = (int) paint.measureText(text, start, end);
        // The background runs from x to x plus the text width plus 11dp, and stops 2dp above the
        // line bottom.
        canvas.drawRoundRect(new RectF(x, top, specialWidth + x + ConvertUtils.dp2px(11f), bottom - ConvertUtils.dp2px(2f)), ConvertUtils.dp2px(4f), ConvertUtils.dp2px(4f), paint); //绘制圆角矩形，第二个参数是x半径，第三个参数是y半径
        paint.setColor(textColor);
        // Starts the text 5dp inside the left edge and raises the baseline 2dp, to match the
        // shortened background.
        canvas.drawText(text, start, end, x + ConvertUtils.dp2px(5f), y - ConvertUtils.dp2px(2f), paint);
        paint.setColor(rawColor);
        paint.setTextSize(rawSize);
    }

}
