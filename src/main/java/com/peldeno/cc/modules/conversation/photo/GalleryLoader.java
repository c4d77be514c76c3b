/*
 * Queries MediaStore's external Files table for images, videos or both, keeping only rows with a
 * positive size and sorting them newest first by date taken. The three static factories differ
 * only in the selection string and arguments they pass to the private constructor. filter
 * post-processes a loaded cursor: it copies up to 199 rows whose files still exist into a
 * MatrixCursor with the same columns, then positions that cursor on the row with a given id. A
 * flag in the source cursor's extras marks it as processed, so a repeated call returns the old
 * cursor instead.
 */
package com.peldeno.cc.modules.conversation.photo;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import java.io.File;

public class GalleryLoader extends CursorLoader {

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    /**
     * The order of columns matters, because filter reads them by index into PROJECTION (0 id, 1
     * name, 2 path, 3 size, and so on) and writes its rows back in this same order.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.ORIENTATION};

    private static final String[] SELECTION_ALL_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
    };

    /**
     * The parentheses are needed because SQL's AND binds tighter than OR; without them, SIZE>0
     * would apply only to the video condition.
     */
    private static final String SELECTION_ALL =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)"
                    + " AND "
                    + MediaStore.MediaColumns.SIZE + ">0";


    /**
     * Has a single placeholder, filled by the one-element array from
     * getSelectionArgsForSingleMediaType.
     */
    private static final String SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND "
                    + MediaStore.MediaColumns.SIZE + ">0";

    private static String[] getSelectionArgsForSingleMediaType(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    private static final String ORDER_BY = MediaStore.Images.Media.DATE_TAKEN + " DESC";

    /**
     * Key in a cursor's extras that marks the cursor as already filtered.
     */
    private static final String FLAG = "flag";

    /**
     * Private, so instances are created only through the three factories.
     */
    private GalleryLoader(Context context, String selection, String[] selectionArgs) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
    }


    public static CursorLoader showAll(Context context) {
        return new GalleryLoader(context, SELECTION_ALL, SELECTION_ALL_ARGS);
    }

    public static CursorLoader onlyShowImages(Context context) {
        final String[] selectionArgs = getSelectionArgsForSingleMediaType(
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        return new GalleryLoader(context, SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE, selectionArgs);
    }


    public static CursorLoader onlyShowVideos(Context context) {
        final String[] selectionArgs = getSelectionArgsForSingleMediaType(
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        return new GalleryLoader(context, SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE, selectionArgs);
    }


    /**
     * 将newCursor中文件仍存在的记录（少于200条）复制到新的MatrixCursor，并定位到itemId对应的位置。
     * newCursor已处理过或为null时返回oldCursor。
     *
     * @param oldCursor
     * @param newCursor
     * @param itemId
     * @return
     */
    public static Cursor filter(Cursor oldCursor, Cursor newCursor, long itemId) {
        // A null cursor, or one already marked as filtered, returns oldCursor unchanged, and
        // oldCursor may itself be null.
        if (newCursor == null || newCursor.getExtras().getBoolean(FLAG, false))
            return oldCursor;

        // The cursor is marked before copying, so a later call with the same cursor skips the
        // rebuild.
        newCursor.getExtras().putBoolean(FLAG, true);
        MatrixCursor photoCursor = new MatrixCursor(PROJECTION);
        // Stays 0 when no row matches itemId, so the result then starts at its first row.
        int itemPosition = 0;
        if (newCursor.moveToFirst()) {
            // count is one more than the number of rows copied so far. Once 199 rows are copied,
            // count reaches 200 and the loop stops. Rows whose files are missing are skipped and
            // do not count toward this limit.
            int count = 1;
            do {
                String _data = newCursor.getString(newCursor.getColumnIndex(PROJECTION[2]));
                if (new File(_data).exists()) {
                    long _id = newCursor.getLong(newCursor.getColumnIndex(PROJECTION[0]));
                    long _size = newCursor.getLong(newCursor.getColumnIndex(PROJECTION[3]));
                    String _display_name = newCursor.getString(newCursor.getColumnIndex(PROJECTION[1]));
                    String mime_type = newCursor.getString(newCursor.getColumnIndex(PROJECTION[6]));
                    long date_added = newCursor.getLong(newCursor.getColumnIndex(PROJECTION[4]));
                    long date_modified = newCursor.getLong(newCursor.getColumnIndex(PROJECTION[5]));
                    long duration = newCursor.getLong(newCursor.getColumnIndex(PROJECTION[7]));
                    int orientation = newCursor.getInt(newCursor.getColumnIndex(PROJECTION[8]));
                    photoCursor.addRow(new Object[]{_id, _display_name, _data, _size, date_added, date_modified, mime_type, duration, orientation});
                    // count - 1 is the index of the row just added. For example, a match on the
                    // third kept row gives count 3 and position 2.
                    if (itemId == _id)
                        itemPosition = count - 1;
                    count++;
                }
            } while (count < 200 && newCursor.moveToNext());
        }

        photoCursor.moveToPosition(itemPosition);
        return photoCursor;
    }

}
