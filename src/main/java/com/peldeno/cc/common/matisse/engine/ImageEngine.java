/*
 * Declares the image-loading calls the picker relies on: square thumbnails sized by one resize
 * value with a placeholder, full images sized by separate width and height, a GIF variant of each,
 * and a flag telling callers whether animated GIFs are supported.
 */
package com.peldeno.cc.common.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * <p>Image loading and caching library interface.</p>
 */
public interface ImageEngine {

    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    boolean supportAnimatedGif();
}
