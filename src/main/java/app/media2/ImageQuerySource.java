/*
 * Loads JPEG, PNG or GIF images from MediaStore through a CursorLoader and turns each row into a
 * MediaItem with size, dimensions, folder and URI. applyArguments sets the query and records
 * mediaType. That value chooses between the GIF and still-image mime lists and is stamped onto
 * every parsed item. queryUri reuses parseItems for a single known URI without going through the
 * loader.
 */
package app.media2;

import android.content.ContentUris;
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

public final class ImageQuerySource extends androidx.loader.content.CursorLoader implements MediaQuerySource {

    /**
     * parseItems drops any path that contains this fragment.
     */
    public final String[] pathFilters = {"magicwidgets/BGImage"};
    public int mediaType;
    public static final String[] IMAGE_PROJECTION = {
            BaseColumns._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
    };
    /**
     * Bound in order to the three placeholders of the still-image selection, so the array length
     * must match the number of ? marks.
     */
    public static final String[] IMAGE_MIME_TYPES = {
            "image/jpeg",
            "image/jpg",
            "image/png",
    };
    public static final String[] GIF_MIME_TYPES = {
            "image/gif",
    };

    public ImageQuerySource(Context context) {
        super(context);
    }

    @Override
    public ArrayList<MediaItem> parseItems(Cursor cursor) {
        if (cursor == null) {
            // A null cursor gives null; otherwise rows are read forward with moveToNext, and the
            // cursor stays open for the caller.
            return null;
        }
        ArrayList<MediaItem> arrayList = new ArrayList<>();
        while (cursor.moveToNext()) {
            long id = (Long) e0.b_2.H(cursor, BaseColumns._ID, 0L);
            String data = (String) e0.b_2.H(cursor, MediaStore.Images.Media.DATA, "");
            // Skip rows without a path before Android 10 and rows inside filtered folders
            boolean accepted = false;
            // On API 29+ an empty path is still accepted; below it, such rows are skipped. A path
            // such as /sdcard/magicwidgets/BGImage/x.png is then rejected by the filter loop.
            if (Build.VERSION.SDK_INT >= 29 || !TextUtils.isEmpty(data)) {
                accepted = true;
                for (String filter : pathFilters) {
                    if (data.contains(filter)) {
                        accepted = false;
                        break;
                    }
                }
            }
            if (!accepted) {
                continue;
            }
            long size = (Long) e0.b_2.H(cursor, MediaStore.Images.Media.SIZE, 0L);
            String title = (String) e0.b_2.H(cursor, MediaStore.Images.Media.TITLE, "");
            long dateAdded = (Long) e0.b_2.H(cursor, MediaStore.Images.Media.DATE_ADDED, 0L);
            String mimeType = (String) e0.b_2.H(cursor, MediaStore.Images.Media.MIME_TYPE, "");
            int width = (Integer) e0.b_2.H(cursor, MediaStore.Images.Media.WIDTH, 0);
            int height = (Integer) e0.b_2.H(cursor, MediaStore.Images.Media.HEIGHT, 0);
            MediaItem mediaItem = new MediaItem();
            mediaItem.id = id;
            mediaItem.path = data;
            mediaItem.size = size;
            mediaItem.title = title;
            mediaItem.mimeType = mimeType;
            mediaItem.dateAdded = dateAdded;
            mediaItem.width = width;
            mediaItem.height = height;
            mediaItem.mediaType = mediaType;
            File parentFile = new File(data).getParentFile();
            mediaItem.folderName = parentFile != null ? parentFile.getName() : "";
            // The picker's album filter groups by bucket: the folder's name.
            mediaItem.bucketName = mediaItem.folderName;
            if (FileUtils.isLegacyStorage()) {
                mediaItem.uri = Uri.parse("file://" + data);
            } else {
                mediaItem.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            }
            arrayList.add(mediaItem);
        }
        return arrayList;
    }

    @Override
    public void applyArguments(Bundle bundle) {
        // Defaults to 1 when bundle_type is absent; only the value 4 switches the selection to the
        // GIF type.
        mediaType = bundle.getInt("bundle_type", 1);
        setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        setProjection(IMAGE_PROJECTION);
        if (mediaType == 4) {
            setSelection("mime_type=?");
            setSelectionArgs(GIF_MIME_TYPES);
        } else {
            setSelection("mime_type=? or mime_type=? or mime_type=?");
            setSelectionArgs(IMAGE_MIME_TYPES);
        }
        // Newest images come first.
        setSortOrder(MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    // MediaQuerySource
    @Override
    public androidx.loader.content.CursorLoader getLoader() {
        return this;
    }

    /**
     * Queries the given URI with the image projection and parses the result. It returns the first
     * accepted item with its uri replaced by the argument, or null when the query gives no cursor
     * or no accepted row. The cursor is closed on both non-null paths. The item's mediaType is
     * whatever the field holds, which is 0 unless applyArguments ran first.
     */
    public MediaItem queryUri(Uri uri) {
        Cursor query = getContext().getContentResolver().query(uri, IMAGE_PROJECTION, null, null, null, null);
        if (query != null) {
            ArrayList<MediaItem> parseItems = parseItems(query);
            if (parseItems != null && !parseItems.isEmpty()) {
                MediaItem mediaItem = parseItems.get(0);
                mediaItem.uri = uri;
                query.close();
                return mediaItem;
            }
            query.close();
        }
        return null;
    }

}
