/*
 * Loads MP4 videos from MediaStore through a CursorLoader and turns the rows into MediaItem
 * objects that carry duration, dimensions, folder and a content URI. applyArguments sets the query
 * and stores mediaType, which parseItems copies onto each item. queryUri applies the same parsing
 * to a single URI.
 */
package app.media2;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import app.media.MediaItem;

public final class VideoQuerySource extends androidx.loader.content.CursorLoader implements MediaQuerySource {
    public int mediaType;
    public static final String[] VIDEO_PROJECTION = {
            BaseColumns._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.DURATION,
    };

    /**
     * Bound to the single placeholder in the selection set by applyArguments.
     */
    public static final String[] VIDEO_MIME_TYPES = {
            "video/mp4",
    };

    public VideoQuerySource(Context context) {
        super(context);
    }

    @Override
    public ArrayList<MediaItem> parseItems(Cursor cursor) {
        if (cursor == null) {
            // A null cursor gives null. Every column is read before the filter runs, and the
            // cursor is advanced from its current position and left open.
            return null;
        }
        ArrayList<MediaItem> arrayList = new ArrayList<>();
        while (cursor.moveToNext()) {
            long id = (Long) e0.b_2.H(cursor, BaseColumns._ID, 0L);
            String data = (String) e0.b_2.H(cursor, MediaStore.Video.Media.DATA, "");
            long size = (Long) e0.b_2.H(cursor, MediaStore.Video.Media.SIZE, 0L);
            String title = (String) e0.b_2.H(cursor, MediaStore.Video.Media.TITLE, "");
            long dateAdded = (Long) e0.b_2.H(cursor, MediaStore.Video.Media.DATE_ADDED, 0L);
            String mimeType = (String) e0.b_2.H(cursor, MediaStore.Video.Media.MIME_TYPE, "");
            int width = (Integer) e0.b_2.H(cursor, MediaStore.Video.Media.WIDTH, 0);
            int height = (Integer) e0.b_2.H(cursor, MediaStore.Video.Media.HEIGHT, 0);
            long duration = (Long) e0.b_2.H(cursor, MediaStore.Video.Media.DURATION, 0L);

            // Skip videos without a duration and screen recordings
            if (duration != 0 && !data.contains("recordmaster")) {
                // There is no empty-path check here, so a row with an empty path is kept whenever
                // its duration is non-zero.
                MediaItem mediaItem = new MediaItem();
                mediaItem.id = id;
                mediaItem.path = data;
                mediaItem.size = size;
                mediaItem.title = title;
                mediaItem.dateAdded = dateAdded;
                mediaItem.mimeType = mimeType;
                mediaItem.width = width;
                mediaItem.height = height;
                mediaItem.duration = duration;
                mediaItem.mediaType = mediaType;
                File parentFile = new File(data).getParentFile();
                // For /sdcard/DCIM/Camera/v.mp4 the folder and bucket are both Camera; a path with
                // no parent gives an empty name.
                mediaItem.folderName = parentFile != null ? parentFile.getName() : "";
                // The picker's album filter groups by bucket: the folder's name.
                mediaItem.bucketName = mediaItem.folderName;
                mediaItem.uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                arrayList.add(mediaItem);
            }
        }
        return arrayList;
    }

    @Override
    public void applyArguments(Bundle bundle) {
        // Defaults to 0 when bundle_type is absent.
        mediaType = bundle.getInt("bundle_type", 0);
        setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        setProjection(VIDEO_PROJECTION);
        setSelection("mime_type=?");
        setSelectionArgs(VIDEO_MIME_TYPES);
        // Newest videos come first.
        setSortOrder(MediaStore.Video.Media.DATE_ADDED + " DESC");
    }

    @Override
    public androidx.loader.content.CursorLoader getLoader() {
        return this;
    }

    /**
     * Queries the URI with the video projection and returns the first item kept by parseItems,
     * with its uri set to the argument. It returns null when there is no cursor or when every row
     * is filtered out, e.g. a row with zero duration. The cursor is closed in both branches.
     */
    public MediaItem queryUri(Uri uri) {
        Cursor query = getContext().getContentResolver().query(uri, VIDEO_PROJECTION, null, null, null, null);
        if (query != null) {
            ArrayList<MediaItem> parseItems = parseItems(query);
            if (parseItems == null || parseItems.isEmpty()) {
                query.close();
            } else {
                MediaItem mediaItem = parseItems.get(0);
                mediaItem.uri = uri;
                query.close();
                return mediaItem;
            }
        }
        return null;
    }
}
