// Stand-in for the app's vendored copy of the Matisse album picker: the options of the running
// selection, set by SelectionCreator and read by the picker screen.
package com.peldeno.cc.common.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.peldeno.cc.common.matisse.MimeType;
import com.peldeno.cc.common.matisse.engine.ImageEngine;
import com.peldeno.cc.common.matisse.engine.impl.GlideEngine;

import java.util.Set;

/**
 * A single shared instance: SelectionCreator writes it, and the picker screen reads it.
 */
public final class SelectionSpec {
    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public boolean countable;
    public int maxSelectable;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int orientation;
    public float thumbnailScale;
    public boolean originalable;
    public int originalMaxSize;
    public ImageEngine imageEngine;

    private SelectionSpec() {
    }

    /**
     * Returns the fields as they stand. Before the first getCleanInstance they are null, false or
     * 0.
     */
    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    /**
     * Overwrites every field. The defaults are all image types, one pick, thumbnails at half
     * scale, no original-size limit and Glide loading.
     */
    public static SelectionSpec getCleanInstance() {
        INSTANCE.mimeTypeSet = MimeType.ofImage();
        INSTANCE.countable = false;
        INSTANCE.maxSelectable = 1;
        INSTANCE.capture = false;
        INSTANCE.captureStrategy = null;
        INSTANCE.orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        INSTANCE.thumbnailScale = 0.5f;
        INSTANCE.originalable = false;
        INSTANCE.originalMaxSize = Integer.MAX_VALUE;
        INSTANCE.imageEngine = new GlideEngine();
        return INSTANCE;
    }
}
