/*
 * Tests reading images from the media store through a provider registered under
 * MediaStore.AUTHORITY, whose rows the test sets. MediaLoaders.load delivers its list to a
 * callback later, so the test alternates idling the main looper and sleeping until the list
 * arrives; ImageQuerySource.queryUri looks up one image directly. Both leave out files inside the
 * widget backgrounds' folder and take the folder name from the file's parent directory.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The media store read through MediaLoaders and the image query source. */
@RunWith(RobolectricTestRunner.class)
public class MediaLoadersTest {

    /** The device's media store as the test fills it: the rows of the images table. */
    public static final class FakeMediaStore extends ContentProvider {
        /**
         * Static so that the test can fill it before the provider instance exists. Every query
         * returns all rows whatever the selection, so any row missing from a result was dropped by
         * the reading code itself.
         */
        public static final List<Object[]> rows = new ArrayList<>();
        /**
         * The selection args of the latest query, kept so the test can count them.
         */
        static String[] lastSelectionArgs;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            lastSelectionArgs = selectionArgs;
            // The cursor's columns are whatever projection the caller asks for, so the row arrays
            // must follow that projection's order; MatrixCursor.addRow throws when a row's length
            // differs from the column count.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static Object[] row(long id, String path, long size, String title, long added, String mime, int w, int h) {
        // _id, _data, _size, title, date_added, mime_type, width, height (the image projection)
        return new Object[]{id, path, size, title, added, mime, w, h};
    }

    @Test
    public void loadsTheDevicesImagesLeavingOutTheWidgetBackgrounds() throws Exception {
        FakeMediaStore.rows.clear();
        FakeMediaStore.rows.add(row(42, "/sdcard/DCIM/Camera/a.jpg", 2048, "a", 300, "image/jpeg", 640, 480));
        FakeMediaStore.rows.add(row(7, "/sdcard/magicwidgets/BGImage/bg.png", 100, "bg", 200, "image/png", 10, 10));
        FakeMediaStore.rows.add(row(9, "/sdcard/Pictures/b.png", 4096, "b", 100, "image/png", 320, 200));
        // Registers FakeMediaStore under the real media authority, so the app's queries on
        // MediaStore URIs reach it.
        Robolectric.buildContentProvider(FakeMediaStore.class).create(MediaStore.AUTHORITY);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        final List<List<MediaItem>> delivered = new ArrayList<>();
        // The delivered list is copied, so any later change the loader makes to its own list
        // cannot alter what the test checks.
        MediaLoaders.load(activity, list -> delivered.add(new ArrayList<MediaItem>(list)));
        // Waits up to 200 rounds of idling plus a 10 ms sleep, about 2 s, and stops as soon as the
        // callback has fired.
        for (int i = 0; i < 200 && delivered.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(1, delivered.size());
        List<MediaItem> items = delivered.get(0);
        // Three rows go in and two come out: the row under the BGImage folder is left out by the
        // loader, since the provider ignores the selection.
        assertEquals(2, items.size());
        MediaItem first = items.get(0);
        assertEquals(42, first.id);
        assertEquals("/sdcard/DCIM/Camera/a.jpg", first.path);
        // folderName is the name of the file's parent directory, so /sdcard/DCIM/Camera/a.jpg
        // gives Camera.
        assertEquals("Camera", first.folderName);
        assertEquals(640, first.width);
        assertEquals(1, first.mediaType);
        assertNotNull(first.uri);
        assertEquals("Pictures", items.get(1).folderName);
        // still images only: jpeg, jpg and png
        assertEquals(3, FakeMediaStore.lastSelectionArgs.length);
    }

    @Test
    public void looksUpOnePickedImageByItsUri() {
        FakeMediaStore.rows.clear();
        FakeMediaStore.rows.add(row(5, "/sdcard/Download/c.jpg", 10, "c", 1, "image/jpeg", 8, 6));
        Robolectric.buildContentProvider(FakeMediaStore.class).create(MediaStore.AUTHORITY);
        // The URI's id, 5, matches the row, though FakeMediaStore returns its only row whatever
        // the URI asks for.
        Uri picked = Uri.parse("content://media/external/images/media/5");
        MediaItem item = new app.media2.ImageQuerySource(androidx.test.core.app.ApplicationProvider.getApplicationContext())
                .queryUri(picked);
        assertEquals(picked, item.uri);
        assertEquals("Download", item.folderName);

        // a picked file inside the widget backgrounds' folder is no pick
        FakeMediaStore.rows.clear();
        // The same URI now finds a row whose path lies in the widget backgrounds' folder, and
        // queryUri returns null for it.
        FakeMediaStore.rows.add(row(6, "/sdcard/magicwidgets/BGImage/d.png", 10, "d", 1, "image/png", 8, 6));
        org.junit.Assert.assertNull(new app.media2.ImageQuerySource(
                androidx.test.core.app.ApplicationProvider.getApplicationContext()).queryUri(picked));
    }
}
