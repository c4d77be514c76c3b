/*
 * startRecord posts a frame runnable, which shifts the level history outward, adds a random new
 * level next to the text, redraws, and posts itself again every 100 ms while the recording flag is
 * set. stopRecord and detaching from the window remove the pending frame. onDraw mirrors the same
 * LINES levels on both sides of the centred text, using the text's colour for the lines.
 */
package com.peldeno.cc.common.views.audioRecord.lineAudioWaveView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * The recording indicator: a text (the time left) in the middle with a moving wave of vertical
 * lines on each side while recording.
 */
public class LineWaveVoiceView extends View {

    private static final int LINES = 10;
    private static final long FRAME_MS = 100;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Levels are fractions of half the height; index 0 is the line nearest the text.
     */
    private final float[] levels = new float[LINES];
    private final Random random = new Random();
    private String text = "";
    private boolean recording;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Each level moves one line outward, and the outermost level is dropped.
            System.arraycopy(levels, 0, levels, 1, LINES - 1);
            // A new level between 0.2 and 1.0.
            levels[0] = 0.2f + random.nextFloat() * 0.8f;
            invalidate();
            // The loop ends on the first frame after the flag is cleared.
            if (recording) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        setText("", Color.BLACK);
    }

    public void setText(String text, int color) {
        this.text = text == null ? "" : text;
        textPaint.setColor(color);
        linePaint.setColor(color);
        invalidate();
    }

    public void startRecord() {
        recording = true;
        // Removing any pending frame first means repeated startRecord calls never run two loops at
        // once.
        removeCallbacks(frame);
        post(frame);
    }

    public void stopRecord() {
        recording = false;
        removeCallbacks(frame);
        // The lines drop back to their minimum height once recording stops.
        java.util.Arrays.fill(levels, 0f);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending frame stops a loop that would otherwise keep reposting after the
        // view leaves the window.
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        // The spacing between lines is three stroke widths, 6 dp.
        float gap = linePaint.getStrokeWidth() * 3;
        // The first line sits two gaps beyond half the text's width, so the lines never overlap
        // the text.
        float start = textPaint.measureText(text) / 2 + gap * 2;
        for (int i = 0; i < LINES; i++) {
            // A floor of 0.1 keeps lines with a level of 0 visible as short marks.
            float half = Math.max(levels[i], 0.1f) * getHeight() / 2f;
            float offset = start + i * gap;
            canvas.drawLine(cx - offset, cy - half, cx - offset, cy + half, linePaint);
            canvas.drawLine(cx + offset, cy - half, cx + offset, cy + half, linePaint);
        }
    }
}
