/*
 * Glide calls loadData, which draws the whole image at once on the calling thread, encodes it to
 * PNG bytes in memory and hands them over as a ByteArrayInputStream, or reports a runtime failure
 * through onLoadFailed. Nothing stays open after loadData returns, so cleanup and cancel have
 * nothing to do.
 */
package com.peldeno.cc.common.glide.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Draws a text avatar: the request's text in white, centred on its background colour, as a PNG
 * of the target size (100 px when the target gives no size).
 */
public class TextFetcher implements DataFetcher<InputStream> {

    private static final int DEFAULT_SIZE = 100;

    private final TextRequest textRequest;
    private final int width;
    private final int height;

    public TextFetcher(TextRequest textRequest, int width, int height) {
        this.textRequest = textRequest;
        // A size of zero or below, such as Glide's SIZE_ORIGINAL, falls back to DEFAULT_SIZE.
        this.width = width > 0 ? width : DEFAULT_SIZE;
        this.height = height > 0 ? height : DEFAULT_SIZE;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(textRequest.getBgColor());
            String text = textRequest.getText();
            if (text != null && !text.isEmpty()) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(0xffffffff);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextAlign(Paint.Align.CENTER);
                // Text height is half the shorter side: a 100 by 60 target gets 30 px text.
                paint.setTextSize(Math.min(width, height) / 2f);
                // Moves the baseline so the glyphs' middle sits on the centre line; with an ascent
                // of -40 and a descent of 10 at height 100, y is 50 + 15 = 65.
                float y = height / 2f - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(text, width / 2f, y, paint);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The PNG bytes are already in out, so the bitmap is freed before delivery.
            bitmap.recycle();
            callback.onDataReady(new ByteArrayInputStream(out.toByteArray()));
        } catch (RuntimeException e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
