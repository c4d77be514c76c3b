package com.peldeno.cc.common.views.audioRecord.andioWaveView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.peldeno.cc.R;

/**
 * The wave of a voice clip: a row of rounded bars whose heights come from the clip's sample bytes,
 * spread over the view's width. The bars up to the play progress (percent, 0 to 100) are drawn in
 * the primary colour, the rest in grey.
 */
public class AudioWaveView extends View {

    private static final float MIN_LEVEL = 0.2f;

    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float barWidth;
    private float[] levels = new float[0];
    private float progress;

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = 2 * getResources().getDisplayMetrics().density;
        playedPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        restPaint.setColor(ContextCompat.getColor(context, R.color.colorWeakText898E99));
    }

    /**
     * Takes the clip's sample bytes (each byte's size gives one level), redraws, then runs
     * {@code onReady}.
     */
    public void setRawData(byte[] data, Runnable onReady) {
        int count = data == null ? 0 : data.length;
        levels = new float[count];
        for (int i = 0; i < count; i++) {
            levels[i] = Math.max(MIN_LEVEL, Math.abs((int) data[i]) / 128f);
        }
        invalidate();
        if (onReady != null) {
            onReady.run();
        }
    }

    public void setProgress(float percent) {
        progress = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    /**
     * Sizes the view for a clip of {@code seconds}: 76 dp at least, growing by an equal share of
     * the rest of the screen width (less 120 dp) per second up to 60 s.
     */
    public void setAwvWidth(int seconds) {
        float density = getResources().getDisplayMetrics().density;
        int maxWidth = getResources().getDisplayMetrics().widthPixels - (int) (120 * density);
        int minWidth = (int) (76 * density);
        int width = minWidth + Math.abs(maxWidth - minWidth) / 60 * Math.min(seconds, 60);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            setLayoutParams(params);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int bars = (int) (width / (barWidth * 2));
        if (bars <= 0 || height <= 0) {
            return;
        }
        float centerY = getPaddingTop() + height / 2f;
        int played = Math.round(bars * progress / 100f);
        for (int i = 0; i < bars; i++) {
            float level = levels.length == 0 ? MIN_LEVEL : levels[i * levels.length / bars];
            float half = level * height / 2f;
            float left = getPaddingLeft() + i * barWidth * 2;
            bar.set(left, centerY - half, left + barWidth, centerY + half);
            canvas.drawRoundRect(bar, barWidth / 2, barWidth / 2, i < played ? playedPaint : restPaint);
        }
    }
}
