/*
 * Checks the ratio crop screen's OK and cancel handling and its early close. OK stays disabled
 * until the crop view's listener reports that drawing has started, and cancel then finishes with
 * RESULT_CANCELED. Without an image_path extra the activity finishes during create.
 */
package com.telnerex.magicwidgets.base.picker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.CropPartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Staged (needs the ring): the ratio crop screen. */
@RunWith(RobolectricTestRunner.class)
public class CropPartActivityTest {

    @Test
    public void okWaitsForTheImageAndCancelSetsNoResult() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CropPartActivity.class);
        // The path need not exist, since the test calls the crop view's listener itself instead of
        // waiting for an image to load.
        intent.putExtra("image_path", "/sdcard/DCIM/a.jpg");
        // A ratio of 1 asks for a crop as wide as it is high.
        intent.putExtra("crop_ratio", 1f);
        CropPartActivity activity = Robolectric.buildActivity(CropPartActivity.class, intent).setup().get();
        View ok = activity.findViewById(R.id.ok_btn);
        assertFalse(ok.isEnabled());
        // the crop view reports that the image is in
        ((CropPartView) activity.findViewById(R.id.crop_view)).listener.onDrawStart();
        assertTrue(ok.isEnabled());

        activity.findViewById(R.id.cancel_btn).performClick();
        assertTrue(activity.isFinishing());
        // Cancel finishes without setting a result, so the code stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void closesWithoutAnImage() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CropPartActivity.class);
        // Only create runs: with no image_path the activity already finishes there.
        assertTrue(Robolectric.buildActivity(CropPartActivity.class, intent).create().get().isFinishing());
    }
}
