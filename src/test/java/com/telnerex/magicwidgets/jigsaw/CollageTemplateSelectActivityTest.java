package com.telnerex.magicwidgets.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.telnerex.magicwidgets.jigsaw.imagepicker.ImagePickerActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.collage2.CollageType;
import app.jigsaw.MaterialLoader;
import app.jigsaw.ProductInfo;

/** The collage templates on the device are listed; a pick opens the photo picker, whose answer goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class CollageTemplateSelectActivityTest {

    @Test
    public void aPickedTemplateGoesToThePhotoPickerAndItsAnswerBack() throws Exception {
        // a downloaded template 12 of the simple collage: its folder and its config
        File dir = new File(MaterialLoader.getImageDir(CollageType.JIGSAW_SIMPLE, true), "12");
        dir.mkdirs();
        Files.write(new File(dir, "config").toPath(), "{\"ImageNums\":[2]}".getBytes("UTF-8"));
        File material = new File(MaterialLoader.getMaterialDir(CollageType.JIGSAW_SIMPLE), "12");
        // ... and its downloaded material: the marker, an image and its config
        new File(material, "12_img").mkdirs();
        new File(material, "12").mkdirs();
        new File(material, "12_img/1").createNewFile();
        new File(material, "12/1").createNewFile();
        File marker = new File(MaterialLoader.getMaterialDir(CollageType.JIGSAW_SIMPLE).replaceAll("/$", "_conf/") + "12");
        marker.getParentFile().mkdirs();
        marker.createNewFile();

        CollageTemplateSelectActivity activity = Robolectric.buildActivity(CollageTemplateSelectActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), CollageTemplateSelectActivity.class)).setup().get();
        for (int i = 0; i < 300 && activity.adapter.items.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, activity.adapter.items.size());
        assertEquals(12, activity.adapter.items.get(0).productId);

        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(12, ((ProductInfo) picker.getParcelableExtra("material_model")).productId);

        Intent collage = new Intent().putExtra("path", "/sdcard/collage.jpg");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, collage);
        assertTrue(activity.isFinishing());
        assertEquals("/sdcard/collage.jpg", shadowOf(activity).getResultIntent().getStringExtra("path"));
    }
}
