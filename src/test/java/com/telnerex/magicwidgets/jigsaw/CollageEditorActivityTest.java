package com.telnerex.magicwidgets.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.telnerex.magicwidgets.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.collage2.CollageType;
import app.jigsaw.Template;
import ui.albums.SelectedImages;

/** The collage editor: its background and gap panels, and a collage whose photos can't be laid out. */
@RunWith(RobolectricTestRunner.class)
public class CollageEditorActivityTest {

    @Test
    public void panelsOpenAndCloseAndAnUnplaceablePhotoClosesTheEditor() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        SelectedImages.getInstance().uris.clear();
        SelectedImages.getInstance().uris.add(Uri.parse("file:///sdcard/DCIM/a.jpg"));
        Template template = new Template();
        template.productType = CollageType.JIGSAW_CLASSIC;
        // a downloaded template whose config has no layout for the photo
        File dir = Files.createTempDirectory("collage").toFile();
        Files.write(new File(dir, "config").toPath(), "{}".getBytes("UTF-8"));
        template.basePath = dir.getPath();
        Intent intent = new Intent(app, CollageEditorActivity.class).putExtra("material_model", template);
        CollageEditorActivity editor = Robolectric.buildActivity(CollageEditorActivity.class, intent).setup().get();

        // the classic collage offers the gap panel
        assertEquals(View.VISIBLE, editor.findViewById(R.id.collage_edit_gap).getVisibility());
        editor.findViewById(R.id.collage_edit_background).performClick();
        assertEquals(View.VISIBLE, editor.backgroundEditor.getVisibility());
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, editor.backgroundEditor.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(R.id.collage_edit_gap).performClick();
        assertEquals(View.VISIBLE, editor.gapEditor.getVisibility());
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, editor.gapEditor.getVisibility());

        // the photo can't be laid out (no layout for it, no file): the render gives up and the editor closes
        for (int i = 0; i < 300 && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(editor.isFinishing());
        assertEquals(app.getString(R.string.open_error), ShadowToast.getTextOfLatestToast());
    }
}
