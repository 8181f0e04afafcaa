/*
 * Robolectric tests of CropPartActivity, started with the extras image_path, crop_ratio and
 * output. They check four things: OK waits for the crop view to report drawing; cancel finishes
 * with RESULT_CANCELED; a crop written to a file comes back as a path in a small result; and the
 * screen closes at once with no image.
 */
package com.telnerex.magicwidgets.base.picker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Parcel;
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
        intent.putExtra("image_path", "/sdcard/DCIM/a.jpg");
        intent.putExtra("crop_ratio", 1f);
        // setup() takes the activity through create, start and resume, so its views can be found.
        CropPartActivity activity = Robolectric.buildActivity(CropPartActivity.class, intent).setup().get();
        View ok = activity.findViewById(R.id.ok_btn);
        // OK starts disabled, so nothing can be cropped before the image is drawn.
        assertFalse(ok.isEnabled());
        // the crop view reports that the image is in
        ((CropPartView) activity.findViewById(R.id.crop_view)).listener.onDrawStart();
        assertTrue(ok.isEnabled());

        activity.findViewById(R.id.cancel_btn).performClick();
        assertTrue(activity.isFinishing());
        // The shadow reads the result code the activity set. Cancel is expected to leave it at
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aCropWrittenToAFileReturnsWithinTheBinderLimit() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CropPartActivity.class);
        intent.putExtra("image_path", "/sdcard/DCIM/a.jpg");
        intent.putExtra("output", "/sdcard/c.jpg");
        CropPartActivity activity = Robolectric.buildActivity(CropPartActivity.class, intent).setup().get();
        // as the writer ends once the screen-sized crop is in the file
        activity.finishWithResult(new RectF(0, 0, 1, 1), "/sdcard/c.jpg", true,
                Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("/sdcard/c.jpg", result.getStringExtra("output_path"));
        // The result intent is written to a parcel to measure it. A 1080 by 1080 ARGB bitmap takes
        // 1080 × 1080 × 4 = 4,665,600 bytes, so a parcel under 1 MB shows that only the path
        // travels back, not the bitmap.
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        assertTrue(parcel.dataSize() < 1024 * 1024);
    }

    @Test
    public void closesWithoutAnImage() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CropPartActivity.class);
        // create() alone is enough: without image_path the activity is already finishing.
        assertTrue(Robolectric.buildActivity(CropPartActivity.class, intent).create().get().isFinishing());
    }
}
