/*
 * Robolectric tests of how MediaPickerActivity ends. A GIF handed to handleSelection reaches the
 * static result callback, after which the callback is cleared. A launch without a data type
 * finishes at once. The callback records each picked list and counts cancels, so the tests can
 * tell which path ran.
 */
package com.telnerex.magicwidgets.base.picker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.media.MediaItem;
import app.mediapicker.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Staged (needs the ring): the media picker's result paths. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerActivityTest {

    /**
     * Each onPicked call adds its whole list, so the size of this list counts the calls.
     */
    private final List<List<MediaItem>> picked = new ArrayList<>();
    private int cancels;

    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onCancel() {
            cancels++;
        }

        @Override
        public void onPicked(List<MediaItem> result) {
            picked.add(result);
        }
    };

    @Test
    public void aPickedGifIsHandedBackAndTheCallbackIsDropped() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MediaPickerActivity.class);
        intent.putExtra("data_type", 4);
        intent.putExtra("function", 1);
        intent.putExtra("single_select", true);
        MediaPickerActivity.sResultCallback = callback; // set by the builder before the screen is up
        MediaPickerActivity activity = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();

        MediaItem gif = new MediaItem();
        gif.path = "/sdcard/a.gif";
        gif.size = 1024;
        ArrayList<MediaItem> selection = new ArrayList<>();
        // The selection passed in is empty, yet the callback gets a list whose first item is the
        // GIF. The returned list therefore holds the item given here.
        activity.handleSelection(selection, gif, true, true, "local");

        assertEquals(0, cancels);
        assertEquals(1, picked.size());
        assertEquals("/sdcard/a.gif", picked.get(0).get(0).path);
        assertTrue(activity.isFinishing());
        // The static callback is null once the result is delivered, so it fires once and a later
        // picker needs it set again.
        assertNull(MediaPickerActivity.sResultCallback);
    }

    @Test
    public void closesWithoutADataType() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MediaPickerActivity.class);
        // Only create() runs, and without data_type the activity is already finishing.
        Activity activity = Robolectric.buildActivity(MediaPickerActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
