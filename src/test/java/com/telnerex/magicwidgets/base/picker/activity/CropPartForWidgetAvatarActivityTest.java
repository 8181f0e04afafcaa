/*
 * Checks the widget avatar crop screen. crop builds its intent with an image path, possibly null,
 * and the select_is_vip flag. OK stays disabled until the crop view reports its first transform;
 * clicking it then returns RESULT_OK with the source path, the VIP flag as is_vip_img and a
 * PhotoFramePackage.Configuration, and finishes. A null path ends the screen during create with
 * RESULT_CANCELED.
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
import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CropPartForWidgetAvatarActivityTest {

    private static Intent crop(String path) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CropPartForWidgetAvatarActivity.class);
        intent.putExtra("image_path", path);
        // Always true here, so the result's is_vip_img shows the flag is carried through.
        intent.putExtra("select_is_vip", true);
        return intent;
    }

    @Test
    public void confirmsTheAvatarEditOnceTheUserHasMovedTheImage() {
        CropPartForWidgetAvatarActivity activity =
                Robolectric.buildActivity(CropPartForWidgetAvatarActivity.class, crop("/sdcard/DCIM/a.jpg")).setup().get();
        View ok = activity.findViewById(R.id.ok_btn);
        assertFalse(ok.isEnabled());

        // the crop view reports the first pan or pinch
        CropPartWithUserEditView cropView = activity.findViewById(R.id.crop_view);
        cropView.listener.onTransformStart();
        assertTrue(ok.isEnabled());
        // The result is built from the crop view's state, with no real gesture made.
        ok.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("/sdcard/DCIM/a.jpg", result.getStringExtra("source_path"));
        assertTrue(result.getBooleanExtra("is_vip_img", false));
        PhotoFramePackage.Configuration config = result.getParcelableExtra("user_edit_config");
        // Scale stays 1 because nothing changed the image; a delta of 0 demands exactly 1.
        assertEquals(1f, config.scale, 0f);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWithoutAnImagePath() {
        CropPartForWidgetAvatarActivity activity =
                Robolectric.buildActivity(CropPartForWidgetAvatarActivity.class, crop(null)).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
