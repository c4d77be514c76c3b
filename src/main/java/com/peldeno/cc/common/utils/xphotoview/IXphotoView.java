package com.peldeno.cc.common.utils.xphotoview;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A full-screen photo view: shows an image file or bitmap, and reports single taps and long
 * presses.
 */
public interface IXphotoView {

    void setImage(File file);

    void setImage(Bitmap bitmap);

    void setGif(boolean isGif);

    void setSingleTabListener(OnTabListener listener);

    interface OnTabListener {
        void onSingleTab();

        void onLongTab();
    }
}
