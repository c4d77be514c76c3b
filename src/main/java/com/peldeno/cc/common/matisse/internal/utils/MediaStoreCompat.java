// Stand-in for the app's vendored copy of the Matisse album picker: camera capture. Creates the
// photo file as the CaptureStrategy says, shares it through the FileProvider of the strategy's
// authority and builds (or starts) the ACTION_IMAGE_CAPTURE intent; the path and Uri of the last
// capture stay readable until reset().
package com.peldeno.cc.common.matisse.internal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.peldeno.cc.common.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaStoreCompat {

    private final WeakReference<Activity> mContext;
    private final WeakReference<Fragment> mFragment;
    private CaptureStrategy mCaptureStrategy;
    private Uri mCurrentPhotoUri;
    private String mCurrentPhotoPath;

    public MediaStoreCompat(Activity activity) {
        this(activity, null);
    }

    public MediaStoreCompat(Activity activity, Fragment fragment) {
        mContext = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        mCaptureStrategy = strategy;
    }

    /**
     * Starts the camera for requestCode, through the fragment when there is one.
     */
    public void dispatchCaptureIntent(Context context, int requestCode) {
        Intent captureIntent = dispatchCaptureIntent(context);
        if (captureIntent == null) {
            return;
        }
        Fragment fragment = mFragment.get();
        if (fragment != null) {
            fragment.startActivityForResult(captureIntent, requestCode);
        } else if (mContext.get() != null) {
            mContext.get().startActivityForResult(captureIntent, requestCode);
        }
    }

    /**
     * The capture intent for a new photo file, or null when the file cannot be made.
     */
    public Intent dispatchCaptureIntent(Context context) {
        File photoFile;
        try {
            photoFile = createImageFile(context);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        mCurrentPhotoPath = photoFile.getAbsolutePath();
        mCurrentPhotoUri = FileProvider.getUriForFile(context, mCaptureStrategy.authority, photoFile);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return captureIntent;
    }

    private File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = String.format("JPEG_%s.jpg", timeStamp);
        // From Android 10 the shared Pictures folder is not writable by path; the app's own one is.
        File storageDir;
        if (mCaptureStrategy.isPublic && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (storageDir == null) {
            storageDir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (mCaptureStrategy.directory != null) {
            storageDir = new File(storageDir, mCaptureStrategy.directory);
        }
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("cannot create " + storageDir);
        }
        File file = new File(storageDir, imageFileName);
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }

    public Uri getCurrentPhotoUri() {
        return mCurrentPhotoUri;
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public void reset() {
        mCurrentPhotoUri = null;
        mCurrentPhotoPath = null;
    }
}
