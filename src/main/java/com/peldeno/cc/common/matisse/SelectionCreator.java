// Stand-in for the app's vendored copy of the Matisse album picker: the builder behind
// Matisse.choose(...). Options without a counterpart in the stand-in picker (no preview screen,
// no album switcher) are taken and ignored.
package com.peldeno.cc.common.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.peldeno.cc.common.matisse.engine.ImageEngine;
import com.peldeno.cc.common.matisse.internal.entity.CaptureStrategy;
import com.peldeno.cc.common.matisse.internal.entity.SelectionSpec;
import com.peldeno.cc.common.matisse.ui.MatisseActivity;

import java.util.Set;

/**
 * Every option is written into the shared SelectionSpec; forResult only opens the picker, which
 * reads those options from there.
 */
public final class SelectionCreator {
    private final Matisse mMatisse;
    private final SelectionSpec mSpec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        // Resets the shared spec, so options left over from an earlier selection never carry into
        // this one.
        mSpec = SelectionSpec.getCleanInstance();
        mSpec.mimeTypeSet = mimeTypes;
    }

    /**
     * Has no effect; it only returns this for chaining.
     */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        mSpec.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // Rejects 0 and negatives, so at least one item can always be picked.
        if (maxSelectable < 1) throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        mSpec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        mSpec.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mSpec.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mSpec.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        // Range (0, 1]: 0 throws, 1 is accepted.
        if (scale <= 0f || scale > 1f) throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        mSpec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        mSpec.originalable = enable;
        return this;
    }

    /** In MB. */
    public SelectionCreator maxOriginalSize(int size) {
        // Left unset, it stays Integer.MAX_VALUE from getCleanInstance, so there is no size limit.
        mSpec.originalMaxSize = size;
        return this;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mSpec.imageEngine = imageEngine;
        return this;
    }

    /**
     * Does nothing when the activity has already been collected. The Intent carries no options.
     * When a fragment was given, the result goes to that fragment.
     */
    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        Fragment fragment = mMatisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
