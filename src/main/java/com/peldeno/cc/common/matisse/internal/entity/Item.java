// Stand-in for the app's vendored copy of the Matisse album picker: one media row of a MediaStore
// cursor (id, MIME type, size) with its content Uri.
package com.peldeno.cc.common.matisse.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class Item {
    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final long size;

    private Item(long id, String mimeType, long size) {
        this.id = id;
        this.mimeType = mimeType;
        this.size = size;
        Uri contentUri;
        if (isImage()) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType != null && mimeType.startsWith("video")) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
        }
        this.uri = ContentUris.withAppendedId(contentUri, id);
    }

    public static Item valueOf(Cursor cursor) {
        // A cursor without a size column gives -1 here, and the size becomes 0. The id and MIME
        // columns are read without such a check.
        int size = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
        return new Item(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)),
                size >= 0 ? cursor.getLong(size) : 0);
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isImage() {
        return mimeType != null && mimeType.startsWith("image");
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Item)) {
            return false;
        }
        Item other = (Item) obj;
        // Two items match on id and Uri alone; the MIME type and size are not compared.
        return id == other.id && uri.equals(other.uri);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal items always have equal hashes.
        return Long.valueOf(id).hashCode() * 31 + uri.hashCode();
    }
}
