/*
 * Drives the widget background crop screen under Robolectric from an intent that carries an image
 * path, then checks what the screen returns on OK. Each test starts the activity with setup() and
 * calls the crop view's listener as if the user had touched it, because OK stays disabled until a
 * transform starts. It then reads the result intent through the activity's shadow. The second test
 * waits for the shared PhotoFrameRepository singleton to finish its first load and adds a frame,
 * so that the picker adapter lists it and the frame's selection comes back in the result.
 */
package com.telnerex.magicwidgets.base.picker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The widget background crop: one image placed for the 2x2 and the 4x2 widget, handed back on OK. */
@RunWith(RobolectricTestRunner.class)
public class CropPartForWidgetBGActivityTest {

    @Test
    public void returnsTheImageWithAnEditForEachSize() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CropPartForWidgetBGActivity.class);
        intent.putExtra("image_path", "/sdcard/DCIM/bg.jpg");
        // The result must carry this flag back as is_vip. The getBooleanExtra default below is
        // false, so that assertion passes only if true was passed through.
        intent.putExtra("select_is_vip", true);
        CropPartForWidgetBGActivity activity =
                Robolectric.buildActivity(CropPartForWidgetBGActivity.class, intent).setup().get();
        View ok = activity.findViewById(R.id.ok_btn);
        // OK starts disabled because nothing has been placed in the crop view yet.
        assertFalse(ok.isEnabled());
        // the frame list starts with "none" and the store
        assertTrue(activity.frameAdapter.getItemCount() >= 2);

        CropPartWithUserEditView cropView = activity.findViewById(R.id.crop_view);
        // Calling the view's listener directly acts as the user's first touch, and it is what
        // enables OK.
        cropView.listener.onTransformStart();
        activity.findViewById(R.id.switch_widget_btn).performClick();
        // The label names the size a further tap would switch to, so after one tap the 4x2
        // placement is being edited; OK must still return an edit for each of the two sizes.
        assertEquals(activity.getString(R.string.mw_switch_to_2x2_widget), activity.switchText.getText().toString());
        ok.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("/sdcard/DCIM/bg.jpg", result.getStringExtra("source_path"));
        assertTrue(result.getBooleanExtra("is_vip", false));
        assertNotNull(result.getParcelableExtra("user_edit_config_for_2x2"));
        assertNotNull(result.getParcelableExtra("user_edit_config_for_4x2"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returnsTheFrameThatWasPicked() throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CropPartForWidgetBGActivity.class);
        intent.putExtra("image_path", "/sdcard/DCIM/bg.jpg");
        CropPartForWidgetBGActivity activity =
                Robolectric.buildActivity(CropPartForWidgetBGActivity.class, intent).setup().get();
        // the repository's first scan replaces its list, so the frame is added after it
        PhotoFrameRepository repository = PhotoFrameRepository.getInstance();
        // Polls for up to a minute, sleeping 10 ms each pass and draining the main looper so that
        // anything the load posts to the main thread is delivered. Without this wait, the first
        // scan could replace the list after the frame below is added.
        long deadline = System.currentTimeMillis() + 60_000;
        while (!repository.isLoaded() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PhotoFramePackage frame = new PhotoFramePackage();
        frame.name = "autumn";
        repository.packages.add(frame);
        repository.notifyChanged();

        CropPartForWidgetBGActivity.FramePickerAdapter adapter = activity.frameAdapter;
        // notifyChanged appends the new frame after the existing items, so it is the adapter's
        // last item.
        adapter.onItemSelected(adapter.items.get(adapter.items.size() - 1));
        CropPartWithUserEditView cropView = activity.findViewById(R.id.crop_view);
        cropView.listener.onTransformStart();
        activity.findViewById(R.id.ok_btn).performClick();

        // The frame chosen in the adapter must come back under photo_frame with its name
        // unchanged.
        PhotoFramePackage picked = shadowOf(activity).getResultIntent().getParcelableExtra("photo_frame");
        assertNotNull(picked);
        assertEquals("autumn", picked.name);
    }
}
