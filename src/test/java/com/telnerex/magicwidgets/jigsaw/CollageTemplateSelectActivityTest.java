/*
 * Checks the collage template flow on a fresh install, starting from the startup collage download
 * task taken from the task registry. The test runs that task, opens the template list and polls
 * until the server's two templates are listed. It then checks that tapping a template starts the
 * photo picker carrying that template. It also checks that a picker's result is passed back to the
 * list's caller, and that the download task turns itself off afterwards.
 */
package com.telnerex.magicwidgets.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.telnerex.magicwidgets.jigsaw.imagepicker.ImagePickerActivity;
import com.telnerex.magicwidgets.jigsaw.ui.widget.MaterialItemWidget;
import com.telnerex.magicwidgets.task.CollageDownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.jigsaw.ProductInfo;
import app.net.LocalServer;
import preset.task.WidgetTask;
import startup.WidgetTaskRegistry;

/**
 * On a fresh install the start's collage download fetches the server's templates; the list shows them,
 * a pick opens the photo picker (taking as many photos as the template has places), whose answer
 * goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageTemplateSelectActivityTest {

    @Test
    public void theServersTemplatesAreListedAndPicked() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The returned server is discarded. The call is made only for what getting the server sets
        // up before the download task contacts it.
        LocalServer.INSTANCE.getServer();
        WidgetTask download = null;
        // The loop does not stop at a match, so if more than one CollageDownloadTask were
        // registered, the last one would be used.
        for (WidgetTask task : WidgetTaskRegistry.asyncTasks) {
            if (task instanceof CollageDownloadTask) {
                download = task;
            }
        }
        assertTrue(download.isEnabled(app));
        download.run(app);

        CollageTemplateSelectActivity activity = Robolectric.buildActivity(CollageTemplateSelectActivity.class,
                new Intent(app, CollageTemplateSelectActivity.class)).setup().get();
        // Polls at most 300 times with 10 ms sleeps, about 3 seconds in all. Idling the main
        // looper each time lets the fetched templates reach the adapter, and the loop ends as soon
        // as the list has items.
        for (int i = 0; i < 300 && activity.adapter.items.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, activity.adapter.items.size());
        assertEquals(101, activity.adapter.items.get(0).productId);
        assertEquals(102, activity.adapter.items.get(1).productId);

        // A RecyclerView creates view holders only during layout. Without this measure and a 480
        // by 800 layout, findViewHolderForAdapterPosition would return null.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        // Position 1 is the template with productId 102.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so the later click's
        // intent is the next one read.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        ProductInfo template = picker.getParcelableExtra("material_model");
        assertEquals(102, template.productId);
        // a tile in select mode shows its checkbox
        MaterialItemWidget tile =
                ((CollageTemplateSelectActivity.TemplateViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(1)).itemWidget;
        tile.selectMode = true;
        // Rebinding after setting the flag makes the tile redraw in select mode, and that redraw
        // is what the visibility check reads.
        tile.bindItem(template);
        assertEquals(View.VISIBLE, tile.checkboxIdentifier.getVisibility());

        // the other template takes up to three photos
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The second started intent, from template 101, is turned into a real picker activity so
        // that its counter text can be read.
        ImagePickerActivity photos = Robolectric.buildActivity(ImagePickerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 selected, up to 3 more", photos.selectedText.getText().toString());

        Intent collage = new Intent().putExtra("path", "/sdcard/collage.jpg");
        // The result comes back against the first picker intent, the one for template 102. The
        // activity is expected to finish and copy the returned path into its own result.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, collage);
        assertTrue(activity.isFinishing());
        assertEquals("/sdcard/collage.jpg", shadowOf(activity).getResultIntent().getStringExtra("path"));
        // all fetched: the task is off at the next start
        assertTrue(!download.isEnabled(app));
    }
}
