/*
 * Compresses a single picture. with, load, ignoreBy, setTargetDir and setCompressListener fill
 * fields, then launch queues compress on a static single-thread executor and posts the listener
 * callbacks to the main thread. onStart is posted before the work is queued. The result is then
 * posted as onSuccess with the output file or onError with the IOException. The executor is
 * shared, so launches from different instances run one after another.
 */
package com.peldeno.cc.common.utils.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Compresses a picture on a background thread before it is uploaded (the avatar). A picture no
 * larger than ignoreBy KB is passed on as it is; a larger one is scaled down by powers of two
 * until its longer side is at most 1280 px and written as JPEG into the target folder.
 */
public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private String path;
    /**
     * Default threshold of 100 KB.
     */
    private int ignoreBy = 100;
    private String targetDir;
    private OnCompressListener listener;

    private Luban(Context context) {
        // Keeps the application context, so a pending compression does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        this.path = path;
        return this;
    }

    /**
     * Size in KB up to which a picture is not compressed.
     */
    public Luban ignoreBy(int size) {
        this.ignoreBy = size;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            // Posted, not called directly, so onStart always arrives on the main thread even when
            // launch is called elsewhere.
            main.post(listener::onStart);
        }
        EXECUTOR.execute(() -> {
            try {
                File result = compress();
                if (listener != null) {
                    main.post(() -> listener.onSuccess(result));
                }
            } catch (IOException e) {
                if (listener != null) {
                    main.post(() -> listener.onError(e));
                }
            }
        });
    }

    private File compress() throws IOException {
        // A null path becomes an empty File, which isFile rejects, so it is reported through
        // onError like a missing file.
        File source = new File(path == null ? "" : path);
        if (!source.isFile()) {
            throw new IOException("no picture at " + path);
        }
        // Example: with ignoreBy 100, any file up to 102400 bytes is returned as it is; the 1024L
        // keeps the product in long arithmetic.
        if (source.length() <= ignoreBy * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode reads the width and height without allocating pixels. A file the
        // decoder cannot read leaves them at a non-positive value, which the check below turns
        // into an error.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            throw new IOException("not a picture: " + path);
        }
        int sampleSize = 1;
        // Example: a 4000 px long side gives 4000 > 1280, then 2000 > 1280, then 1000, so
        // sampleSize is 4. Any side of 1280 or less keeps 1.
        while (longSide / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // Fresh options, because the previous ones still have inJustDecodeBounds set and would
        // return no bitmap.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        dir.mkdirs();
        // The output name is the current time in milliseconds, in targetDir or else the app's
        // cache folder.
        File target = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            // Recycled in finally, so the pixel memory is released even when writing the JPEG
            // fails.
            bitmap.recycle();
        }
        return target;
    }
}
