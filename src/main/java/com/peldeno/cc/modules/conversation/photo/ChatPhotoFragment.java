/*
 * Shows the device's photos in a horizontal strip inside the chat, lets the user tick some and
 * send them, and opens a picker for more. onViewCreated binds the views and the adapter, and it
 * starts a cursor loader only when read permission is already granted. onCreateLoader and
 * onLoadFinished feed that cursor into the adapter, and onLoaderReset empties it. Sending and the
 * picker's result both go to the OnSure given to setOnSure.
 */
package com.peldeno.cc.modules.conversation.photo;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PermissionUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.common.matisse.Matisse;
import com.peldeno.cc.common.matisse.MimeType;
import com.peldeno.cc.common.matisse.engine.impl.GlideEngine;
import com.peldeno.cc.common.matisse.internal.entity.Item;

/**
 * Chat panel (in fl_gallery) with the newest photos of the device in a row: tick some and send
 * them, optionally as originals, or open the album picker.
 */
public class ChatPhotoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * May stay null; then sends and picker results are dropped, though the selection is still
     * reset.
     */
    private OnSure onSure;
    private ChatHorizontalPhotoAdapter adapter;
    private CheckBox cbOriginal;
    private TextView tvSend;

    public void setOnSure(OnSure onSure) {
        this.onSure = onSure;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_photo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvPhoto = view.findViewById(R.id.rv_photo);
        cbOriginal = view.findViewById(R.id.cb_original);
        tvSend = view.findViewById(R.id.tv_send);
        rvPhoto.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new ChatHorizontalPhotoAdapter(null);
        adapter.setOnItemClickListener(new ChatHorizontalPhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChatHorizontalPhotoAdapter.ViewHolder holder, Item item) {
                // A tap on the photo itself is turned into a tap on its check box.
                holder.checkBtn.performClick();
            }

            @Override
            public void onCheckChange(ChatHorizontalPhotoAdapter.ViewHolder holder, Item item, boolean isChecked) {
                // Send is enabled only while at least one photo is ticked: tick two, untick both,
                // and the count of 0 disables it again.
                tvSend.setEnabled(adapter.getSelectCount() > 0);
            }
        });
        rvPhoto.setAdapter(adapter);
        tvSend.setEnabled(false);
        tvSend.setOnClickListener(v -> {
            if (onSure != null) {
                // The original-size flag and the ticked items are read before reset below clears
                // them.
                onSure.sendChatImage(cbOriginal.isChecked(), adapter.getSelectImageList());
            }
            // After each send the strip, the original box and the button return to their empty
            // state.
            adapter.reset();
            cbOriginal.setChecked(false);
            tvSend.setEnabled(false);
        });
        // Images only, up to 10 at once, with an original-size option; the result returns with
        // request code 23 through onActivityResult.
        view.findViewById(R.id.tv_album).setOnClickListener(v ->
                Matisse.from(this)
                        .choose(MimeType.ofImage(), false)
                        .showSingleMediaType(true)
                        .countable(true)
                        .maxSelectable(10)
                        .imageEngine(new GlideEngine())
                        .originalEnable(true)
                        .forResult(23));
        // The row stays empty until the app may read the device's photos.
        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // The permission is checked only when the view is created, so photos allowed later
            // appear only after the view is rebuilt.
            LoaderManager.getInstance(this).initLoader(0, null, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (onSure != null) {
            // Every result is forwarded unfiltered, so the callback must check the request code
            // itself.
            onSure.onActivityResult(requestCode, resultCode, data);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        return GalleryLoader.onlyShowImages(requireContext());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(GalleryLoader.filter(adapter.getCursor(), data, -1));
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Empties the strip once the loader's cursor is no longer valid.
        adapter.swapCursor(null);
    }
}
