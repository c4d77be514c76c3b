package com.peldeno.cc.common.utils.compresshelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peldeno.cc.config.Configs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image checks and the compression applied to chat pictures that are not sent as originals.
 */
public class BitmapUtil {

    /** The longer side of a compressed picture is at most this many pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * A still picture the platform can decode (JPEG, PNG, WebP, BMP...). GIFs and files that are
     * not pictures are not normal images.
     */
    public static boolean isNormalImage(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0
                && options.outMimeType != null
                && !"image/gif".equalsIgnoreCase(options.outMimeType);
    }

    /**
     * Scales the picture down by powers of two until its longer side is at most 1280 px and writes
     * it as JPEG into Configs.PATH_CHAT_PIC. Returns the new path, or the given one when the
     * picture is not a normal image, cannot be written, or would not get smaller.
     */
    public static String compressImage(String path) {
        if (!isNormalImage(path)) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longSide / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File source = new File(path);
        File target = new File(Configs.PATH_CHAT_PIC, "compress_" + System.currentTimeMillis() + ".jpg");
        target.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            return path;
        } finally {
            bitmap.recycle();
        }
        if (target.length() >= source.length()) {
            target.delete();
            return path;
        }
        return target.getAbsolutePath();
    }
}
