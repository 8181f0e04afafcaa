package com.telnerex.magicwidgets.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.telnerex.magicwidgets.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import app.collage2.CollageType;
import app.net.LocalServer;
import app.jigsaw.LazyFactory;
import app.jigsaw.MaterialLoader;
import collage2.CollageRenderer;
import app.jigsaw.Template;
import app.media.MediaLoadersTest;
import com.telnerex.magicwidgets.jigsaw.imagepicker.ImagePickerActivity;
import ui.albums.SelectedImages;

/**
 * The collage editor: two picked photos laid out by a downloaded template, its text edited, the
 * background changed and the collage saved; started with no photo; its background and gap panels; a
 * collage whose photos can't be laid out.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageEditorActivityTest {

    /**
     * A simple-collage template 12 for two photos, as its download leaves it in the material folders:
     * a rectangle (type 1) and a triangle (type 2, its vertices).
     */
    static final String CONFIG = "{\"ImageNums\":[2],\"0\":{\"thumb\":\"thumb.jpg\",\"width\":1080,\"height\":1080},"
            + "\"2\":{\"thumb\":\"2.jpg\",\"width\":1080,\"height\":1080,\"operation\":["
            + "{\"type\":\"FillLayer\",\"DefaultColor\":\"#FFFFFF\"},"
            + "{\"type\":\"ImageLayer\",\"ImageArray\":["
            + "{\"type\":1,\"rotate\":0,\"size\":[540,720],\"centre\":[270,360]},"
            + "{\"type\":2,\"vertex\":[0,0,540,0,540,720],\"size\":[540,720],\"centre\":[810,360]}]},"
            + "{\"type\":\"TextLayer\",\"rect\":[0,760,1080,1040],\"text\":\"Hello\",\"textSize\":120,"
            + "\"textColor\":\"#000000\",\"gravity\":5}]}}";

    static Uri photo(int color) throws Exception {
        File file = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The editor open on the downloaded template 12 of the type (CONFIG), with a blue and a yellow photo picked for it. */
    static CollageEditorActivity openEditor(CollageType type) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File dir = new File(MaterialLoader.getImageDir(type, true), "12");
        dir.mkdirs();
        Files.write(new File(dir, "config").toPath(), CONFIG.getBytes("UTF-8"));
        new File(MaterialLoader.getMaterialDir(type), "12").mkdirs();
        // the template as the template list hands it on, and the two photos picked for it
        Template template = MaterialLoader.loadItems(type, app).get(0);
        SelectedImages.getInstance().uris.clear();
        SelectedImages.getInstance().uris.add(photo(Color.BLUE));
        SelectedImages.getInstance().uris.add(photo(Color.YELLOW));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Intent intent = new Intent(app, CollageEditorActivity.class).putExtra("material_model", template);
        CollageEditorActivity editor = Robolectric.buildActivity(CollageEditorActivity.class, intent).setup().get();
        LocalServer.INSTANCE.idleUntil(Duration.ofMillis(100), () -> editor.jigsawEditor.imageViews != null);
        return editor;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picksLaidOutTextEditedBackgroundChangedAndTheCollageSaved() throws Exception {
        CollageEditorActivity editor = openEditor(CollageType.JIGSAW_SIMPLE);
        CollageRenderer collage = editor.jigsawEditor;

        // a piece for each photo, side by side
        assertEquals(2, collage.imageViews.length);
        assertEquals(Color.BLUE, collage.bitmaps[0].getPixel(10, 10));
        assertEquals(Color.YELLOW, collage.bitmaps[1].getPixel(10, 10));
        assertEquals(0, collage.layoutModel.topLeftPoints[0].x, 1);
        assertEquals(collage.layoutModel.collageWidth / 2, collage.layoutModel.topLeftPoints[1].x, 1);

        // the template's text, tapped and retyped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        collage.textViews[0].performClick();
        assertEquals(View.VISIBLE, editor.textEditor.getVisibility());
        editor.textEditor.editText.setText("Hi there");
        assertEquals("Hi there", collage.textViews[0].getText().toString());
        editor.onBackPressed();
        assertEquals(View.GONE, editor.textEditor.getVisibility());

        // the background made red
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(R.id.collage_edit_background).performClick();
        editor.backgroundEditor.colorViews[3].performClick();
        assertEquals(LazyFactory.backgroundColors[3], collage.backgroundColor);
        editor.onBackPressed();

        // saved: the collage image is written to the Collage folder and handed back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.topBar.rightView.performClick();
        LocalServer.INSTANCE.idleUntil(Duration.ofMillis(100), editor::isFinishing);
        Intent result = shadowOf(editor).getResultIntent();
        File saved = new File(result.getData().getPath());
        assertEquals(new File(storage.DownloadPathStore.getPath("/Collage")), saved.getParentFile());
        Bitmap image;
        try (FileInputStream in = new FileInputStream(saved)) {
            image = BitmapFactory.decodeStream(in);
        }
        assertEquals(collage.layoutModel.collageWidth, image.getWidth());
        int w = image.getWidth();
        int h = image.getHeight();
        assertClose(Color.BLUE, image.getPixel(w / 4, h / 3));
        // the triangle: the photo above its long side, the background below
        assertClose(Color.YELLOW, image.getPixel(w * 950 / 1080, w * 200 / 1080));
        assertClose(LazyFactory.backgroundColors[3], image.getPixel(w * 600 / 1080, w * 660 / 1080));
        assertClose(LazyFactory.backgroundColors[3], image.getPixel(2, h - 2));
        // ... and the black text on it, below the photos
        boolean text = false;
        for (int y = h * 3 / 4; y < h && !text; y++) {
            for (int x = 0; x < w && !text; x++) {
                text = Color.red(image.getPixel(x, y)) < 80;
            }
        }
        assertTrue(text);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aClassicCollagesTrianglePieceKeepsItsPhotoWithAGap() throws Exception {
        CollageEditorActivity editor = openEditor(CollageType.JIGSAW_CLASSIC);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the gap slider moved by the user
        editor.findViewById(R.id.collage_edit_gap).performClick();
        editor.gapEditor.marginBar.onProgressChanged(editor.gapEditor.marginBar, 20, true);
        shadowOf(Looper.getMainLooper()).idle();
        // the triangle piece still shows its photo above its long side
        View piece = editor.jigsawEditor.imageViews[1];
        Bitmap shown = Bitmap.createBitmap(piece.getWidth(), piece.getHeight(), Bitmap.Config.ARGB_8888);
        piece.draw(new android.graphics.Canvas(shown));
        assertClose(Color.YELLOW, shown.getPixel(shown.getWidth() * 9 / 10, shown.getHeight() / 10));
        // the padding bar insets the pieces; it doesn't round their corners
        editor.gapEditor.paddingBar.onProgressChanged(editor.gapEditor.paddingBar, 10, true);
        assertEquals(10, editor.jigsawEditor.layoutModel.spacing);
    }

    static void assertClose(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    @Test
    public void aTemplateOfSeveralCountsStartedWithNoPhotoGivesTheOpenError() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Robolectric.buildContentProvider(MediaLoadersTest.FakeMediaStore.class).create(MediaStore.AUTHORITY);
        File dir = new File(MaterialLoader.getImageDir(CollageType.JIGSAW_SIMPLE, true), "12");
        dir.mkdirs();
        Files.write(new File(dir, "config").toPath(), "{\"ImageNums\":[2,4]}".getBytes("UTF-8"));
        new File(MaterialLoader.getMaterialDir(CollageType.JIGSAW_SIMPLE), "12").mkdirs();
        SelectedImages.getInstance().uris.clear();
        Intent pick = new Intent(app, ImagePickerActivity.class)
                .putExtra("material_model", MaterialLoader.loadItems(CollageType.JIGSAW_SIMPLE, app).get(0));
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // such a template takes no photo in the picker, and its start button opens the editor anyway
        picker.findViewById(R.id.jigsaw_start).performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        CollageEditorActivity editor = Robolectric.buildActivity(CollageEditorActivity.class, intent).setup().get();
        LocalServer.INSTANCE.idleUntil(Duration.ofMillis(100), editor::isFinishing);
        assertEquals(app.getString(R.string.open_error), ShadowToast.getTextOfLatestToast());
    }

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
