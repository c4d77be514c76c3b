// Stand-in for the app's vendored copy of the Matisse album picker: the picker screen. Lists the
// MediaStore images of the chosen MIME types in a grid, lets the user pick up to maxSelectable
// (numbered when countable), optionally take a photo or ask for the original size, and returns
// the chosen Uris and paths (Matisse.obtainResult / obtainPathResult).
package com.peldeno.cc.common.matisse.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.common.matisse.MimeType;
import com.peldeno.cc.common.matisse.internal.entity.Item;
import com.peldeno.cc.common.matisse.internal.entity.SelectionSpec;
import com.peldeno.cc.common.matisse.internal.ui.adapter.RecyclerViewCursorAdapter;
import com.peldeno.cc.common.matisse.internal.utils.MediaStoreCompat;
import com.peldeno.cc.common.matisse.internal.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads all its settings from the shared SelectionSpec, loads matching images through a
 * CursorLoader into a grid, and keeps the picks in mSelected until apply or capture returns them
 * through setResult.
 */
public class MatisseActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The result carries a Uri list, a path list in the same order, and whether the original box
     * was ticked.
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";

    private static final int SPAN_COUNT = 4;
    /**
     * Must match the code checked in onActivityResult, or capture results are ignored.
     */
    private static final int REQUEST_CODE_CAPTURE = 24;
    private static final int REQUEST_PERMISSION_READ = 1;
    private static final int REQUEST_PERMISSION_CAMERA = 2;
    /**
     * Only id, MIME type and size are queried; size is also filtered on in the selection.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE};

    private final SelectionSpec mSpec = SelectionSpec.getInstance();
    /**
     * Kept in pick order: an item's position plus one is the number shown on it when countable.
     */
    private final List<Item> mSelected = new ArrayList<>();
    private MediaAdapter mAdapter;
    private MediaStoreCompat mMediaStoreCompat;
    private TextView mApply;
    private CheckBox mOriginal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a concrete orientation is applied; UNSPECIFIED leaves the system default.
        if (mSpec.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(mSpec.orientation);
        }
        setContentView(R.layout.activity_matisse);
        RecyclerView recyclerView = findViewById(R.id.rv_media);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        mAdapter = new MediaAdapter();
        recyclerView.setAdapter(mAdapter);

        TextView capture = findViewById(R.id.tv_capture);
        // The capture button shows only when a strategy is set as well, since MediaStoreCompat
        // reads its authority and fields without null checks.
        capture.setVisibility(mSpec.capture && mSpec.captureStrategy != null ? View.VISIBLE : View.GONE);
        capture.setOnClickListener(v -> capture());
        mOriginal = findViewById(R.id.cb_original);
        mOriginal.setVisibility(mSpec.originalable ? View.VISIBLE : View.GONE);
        mOriginal.setOnCheckedChangeListener((buttonView, isChecked) -> checkOriginalSize());
        mApply = findViewById(R.id.tv_apply);
        mApply.setOnClickListener(v -> returnSelection());
        // Run once before any load so the button reads 0 of the maximum and starts disabled.
        updateBottomBar();

        // The grid loads only once the read permission is held; otherwise
        // onRequestPermissionsResult starts the loader or closes the screen.
        String readPermission = readPermission();
        if (ContextCompat.checkSelfPermission(this, readPermission) == PackageManager.PERMISSION_GRANTED) {
            LoaderManager.getInstance(this).initLoader(0, null, this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{readPermission}, REQUEST_PERMISSION_READ);
        }
    }

    private static String readPermission() {
        // From API 33 the image-only media permission, given as a literal string, replaces
        // READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is cancelled, counts as refused.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_PERMISSION_READ) {
            if (granted) {
                LoaderManager.getInstance(this).initLoader(0, null, this);
            } else {
                Toast.makeText(this, R.string.matisse_no_permission, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (granted) {
                // Once the camera is granted the capture is retried; a refusal only shows a toast
                // and the grid stays open.
                capture();
            } else {
                Toast.makeText(this, R.string.matisse_no_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Builds "mime_type IN (?,?) AND _size>0" with one placeholder per MIME type, e.g. two
        // types give two "?" and two args from their toString; rows come newest-modified first.
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IN (");
        String[] selectionArgs = new String[mSpec.mimeTypeSet.size()];
        int i = 0;
        for (MimeType mimeType : mSpec.mimeTypeSet) {
            selection.append(i == 0 ? "?" : ",?");
            selectionArgs[i++] = mimeType.toString();
        }
        selection.append(") AND " + MediaStore.MediaColumns.SIZE + ">0");
        return new CursorLoader(this, MediaStore.Files.getContentUri("external"), PROJECTION,
                selection.toString(), selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    private void capture() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            return;
        }
        // A fresh instance per capture, kept in the field so onActivityResult can read this
        // capture's path and Uri.
        mMediaStoreCompat = new MediaStoreCompat(this);
        mMediaStoreCompat.setCaptureStrategy(mSpec.captureStrategy);
        mMediaStoreCompat.dispatchCaptureIntent(this, REQUEST_CODE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled captures and a null field, as in a new instance of this
        // activity, all return without a result.
        if (requestCode != REQUEST_CODE_CAPTURE || resultCode != RESULT_OK || mMediaStoreCompat == null) {
            return;
        }
        Uri contentUri = mMediaStoreCompat.getCurrentPhotoUri();
        String path = mMediaStoreCompat.getCurrentPhotoPath();
        // The capture intent granted the camera app read and write on the FileProvider Uri; that
        // grant is withdrawn once the photo is written.
        revokeUriPermission(contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Scanning the path adds the new photo to MediaStore, so galleries and this grid's query
        // can list it.
        MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(contentUri);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        // A capture is returned at once as a one-item result; any grid picks are not included.
        finishWithResult(uris, paths);
    }

    private void toggle(Item item) {
        // A tap removes a picked item, refuses an add at the limit, or appends: with maxSelectable
        // 9 and nine picked, a tenth tap only shows the toast and redraws nothing.
        if (mSelected.contains(item)) {
            mSelected.remove(item);
        } else if (mSelected.size() >= mSpec.maxSelectable) {
            Toast.makeText(this, getString(R.string.ip_select_limit, mSpec.maxSelectable), Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(item);
        }
        // A full refresh is needed because removing one item shifts the numbers of every later
        // pick.
        mAdapter.notifyDataSetChanged();
        updateBottomBar();
        // A newly added large picture may push the selection over the original-size limit.
        checkOriginalSize();
    }

    /** Original size is refused (box unticked) while a chosen picture exceeds maxOriginalSize MB. */
    private void checkOriginalSize() {
        if (!mOriginal.isChecked()) {
            return;
        }
        for (Item item : mSelected) {
            // The limit is in MB, so 10 gives 10,485,760 bytes, and a 12 MB pick unticks the box;
            // unticking fires the listener again, which returns at once because the box is now
            // clear.
            if (item.size > mSpec.originalMaxSize * 1024L * 1024L) {
                mOriginal.setChecked(false);
                Toast.makeText(this, getString(R.string.matisse_original_too_big, mSpec.originalMaxSize), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    private void updateBottomBar() {
        // The label gets the count and the limit; apply stays disabled while nothing is picked.
        mApply.setText(getString(R.string.matisse_apply, mSelected.size(), mSpec.maxSelectable));
        mApply.setEnabled(!mSelected.isEmpty());
    }

    private void returnSelection() {
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : mSelected) {
            uris.add(item.getContentUri());
            // The paths list stays index-aligned with the Uris, so an entry is null when PathUtils
            // finds no path.
            paths.add(PathUtils.getPath(this, item.getContentUri()));
        }
        finishWithResult(uris, paths);
    }

    private void finishWithResult(ArrayList<Uri> uris, ArrayList<String> paths) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        result.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginal.isChecked());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Binds loader cursor rows to square cells; every row uses the same single view type.
     */
    private class MediaAdapter extends RecyclerViewCursorAdapter<MediaAdapter.Holder> {

        MediaAdapter() {
            super(null);
        }

        @Override
        protected int getItemViewType(int position, Cursor cursor) {
            return 0;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matisse_media, parent, false);
            // Square cells: height is the parent width divided by 4, e.g. 1080 px gives 270 px.
            view.getLayoutParams().height = parent.getMeasuredWidth() / SPAN_COUNT;
            return new Holder(view);
        }

        @Override
        protected void onBindViewHolder(Holder holder, Cursor cursor) {
            Item item = Item.valueOf(cursor);
            // The thumbnail is the cell height times thumbnailScale, at least 1 px, e.g. 270 × 0.5
            // gives 135; the floor covers a zero height when the parent was not yet measured.
            int resize = (int) (holder.itemView.getLayoutParams().height * mSpec.thumbnailScale);
            mSpec.imageEngine.loadThumbnail(MatisseActivity.this, Math.max(resize, 1),
                    new ColorDrawable(Color.LTGRAY), holder.image, item.getContentUri());
            // The item's index in mSelected sets the check and, when countable, the 1-based
            // number, e.g. the third pick shows "3".
            int index = mSelected.indexOf(item);
            holder.check.setChecked(index >= 0);
            holder.check.setText(mSpec.countable && index >= 0 ? String.valueOf(index + 1) : "");
            holder.itemView.setOnClickListener(v -> toggle(item));
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final CheckBox check;

            Holder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv_media);
                check = itemView.findViewById(R.id.cb_media);
            }
        }
    }
}
