// Stand-in for Banner 1.x's com.youth.banner.loader.ImageLoader (not served): the app's loader
// subclass fills each page's ImageView from an image path or URL.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
