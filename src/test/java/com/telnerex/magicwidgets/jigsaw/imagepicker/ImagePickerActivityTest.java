/*
 * Builds a real media layout in a temporary directory (three folders, one image each) and serves
 * rows naming those files from MediaLoadersTest's fake media store. It grants the image
 * permissions and opens ImagePickerActivity in pick mode. It then waits for the picker's
 * asynchronous load and checks that the images are grouped by folder.
 */
package com.telnerex.magicwidgets.jigsaw.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import app.media.MediaLoadersTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.albums.AlbumItem;

/** The collage picker groups the device's images into albums. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    @Test
    public void groupsTheDevicesImagesIntoAlbums() throws Exception {
        File root = Files.createTempDirectory("sdcard").toFile();
        File camera = new File(root, "DCIM/Camera");
        File pictures = new File(root, "Pictures");
        File download = new File(root, "Download");
        camera.mkdirs();
        pictures.mkdirs();
        download.mkdirs();
        File a = new File(camera, "a.jpg");
        File b = new File(pictures, "b.png");
        File c = new File(download, "c.png");
        // Empty files, yet they exist on disk, so each row's path names a real file.
        a.createNewFile();
        b.createNewFile();
        c.createNewFile();
        // rows is a static list shared with other tests, so it is emptied before this test's three
        // rows go in.
        MediaLoadersTest.FakeMediaStore.rows.clear();
        MediaLoadersTest.FakeMediaStore.rows.add(new Object[]{1L, a.getPath(), 1L, "a", 3L, "image/jpeg", 4, 3});
        MediaLoadersTest.FakeMediaStore.rows.add(new Object[]{2L, b.getPath(), 1L, "b", 2L, "image/png", 4, 3});
        MediaLoadersTest.FakeMediaStore.rows.add(new Object[]{3L, c.getPath(), 1L, "c", 1L, "image/png", 4, 3});
        // Registered under MediaStore.AUTHORITY, so the picker's media queries reach the fake
        // rows.
        Robolectric.buildContentProvider(MediaLoadersTest.FakeMediaStore.class).create(MediaStore.AUTHORITY);
        Application app = ApplicationProvider.getApplicationContext();
        // Both are granted so that whichever of the two the running SDK level checks is held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);

        Intent intent = new Intent(app, ImagePickerActivity.class);
        intent.putExtra("is_pick_mode", true);
        ImagePickerActivity activity = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        // Up to 300 rounds of looper draining and 10 ms sleeps, about 3 s, until the first album
        // appears.
        for (int i = 0; i < 300 && activity.extraList.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // one album a folder, Camera pinned first
        assertEquals(3, activity.extraList.size());
        assertEquals("Camera", ((AlbumItem) activity.extraList.get(0)).name);
        // allItems counts images, not albums: all three rows.
        assertEquals(3, activity.allItems.size());
    }
}
