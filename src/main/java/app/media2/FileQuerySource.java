/*
 * Acts as a CursorLoader that lists zip files from the MediaStore Files collection and turns the
 * rows into MediaItem objects. applyArguments must run before the load starts, because it sets the
 * URI, projection, zip-only selection and sort order. It also stores the mediaType that parseItems
 * copies onto every item. getLoader returns the same object, so a caller can drive it through the
 * loader framework and then pass the delivered cursor to parseItems.
 */
package app.media2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import app.media.MediaItem;

import analytics2.FileUtils;

public final class FileQuerySource extends androidx.loader.content.CursorLoader implements MediaQuerySource {
    public int mediaType;
    public final String[] pathFilters = new String[0];

    public static final String[] FILE_PROJECTION = {
            BaseColumns._ID,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME
    };

    public FileQuerySource(Context context) {
        super(context);
    }

    @Override
    public ArrayList<MediaItem> parseItems(Cursor cursor) {
        if (cursor == null) {
            // A null cursor gives null, not an empty list. Rows are read forward from the cursor's
            // current position with moveToNext, and the cursor is not closed here; a fresh cursor
            // starts before its first row, so every row is visited.
            return null;
        }
        ArrayList<MediaItem> arrayList = new ArrayList<>();
        while (cursor.moveToNext()) {
            long id = (Long) e0.b_2.H(cursor, BaseColumns._ID, 0L);
            String data = (String) e0.b_2.H(cursor, MediaStore.Files.FileColumns.DATA, "");
            // Skip rows without a path before Android 10 and rows inside filtered folders
            boolean accepted = false;
            // From API 29 on, a row is kept even when its path is empty; below that, an empty path
            // drops the row before any folder filter is tested.
            if (Build.VERSION.SDK_INT >= 29 || !TextUtils.isEmpty(data)) {
                accepted = true;
                for (String filter : this.pathFilters) {
                    if (data.contains(filter)) {
                        accepted = false;
                        break;
                    }
                }
            }
            if (!accepted) {
                continue;
            }
            long size = (Long) e0.b_2.H(cursor, MediaStore.Files.FileColumns.SIZE, 0L);
            String title = (String) e0.b_2.H(cursor, MediaStore.Files.FileColumns.TITLE, "");
            String displayName = (String) e0.b_2.H(cursor, MediaStore.Files.FileColumns.DISPLAY_NAME, "");
            long dateAdded = (Long) e0.b_2.H(cursor, MediaStore.Files.FileColumns.DATE_ADDED, 0L);
            String mimeType = (String) e0.b_2.H(cursor, MediaStore.Files.FileColumns.MIME_TYPE, "");
            MediaItem mediaItem = new MediaItem();
            mediaItem.id = id;
            mediaItem.path = data;
            mediaItem.size = size;
            mediaItem.title = title;
            mediaItem.displayName = displayName;
            mediaItem.mimeType = mimeType;
            mediaItem.dateAdded = dateAdded;
            mediaItem.mediaType = mediaType;
            // For /storage/emulated/0/Download/a.zip the parent is Download; a path with no
            // parent, such as an empty one, gives an empty folder name.
            File parentFile = new File(data).getParentFile();
            mediaItem.folderName = parentFile != null ? parentFile.getName() : "";
            if (FileUtils.isLegacyStorage()) {
                mediaItem.uri = Uri.parse("file://" + data);
            } else {
                mediaItem.uri = MediaStore.Files.getContentUri(Build.VERSION.SDK_INT >= 29 ? "external_primary" : "external", id);
            }
            arrayList.add(mediaItem);
        }
        return arrayList;
    }

    @Override
    public void applyArguments(Bundle bundle) {
        // Falls back to 3 when the bundle has no bundle_type.
        mediaType = bundle.getInt("bundle_type", 3);
        setUri(MediaStore.Files.getContentUri(Build.VERSION.SDK_INT >= 29 ? "external_primary" : "external"));
        setProjection(FILE_PROJECTION);
        // The zip type is written into the selection itself, so no selection arguments are needed.
        setSelection("mime_type='application/zip'");
        setSelectionArgs(null);
        // No direction is given, so rows come in ascending modification order, oldest first.
        setSortOrder(MediaStore.Files.FileColumns.DATE_MODIFIED);
    }

    @Override
    public androidx.loader.content.CursorLoader getLoader() {
        return this;
    }
}
