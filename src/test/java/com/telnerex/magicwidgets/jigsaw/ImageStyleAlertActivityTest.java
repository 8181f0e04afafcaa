/*
 * Checks ImageStyleAlertActivity, a tip screen started with optional extras. A "title" string
 * replaces the text of alert_tip, and without extras that text stays collage_gap_tip_txt. Both the
 * OK button and close_button end the activity.
 */
package com.telnerex.magicwidgets.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.telnerex.magicwidgets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageStyleAlertActivityTest {

    @Test
    public void showsTheGivenTipAndClosesOnOk() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ImageStyleAlertActivity.class);
        // The drawable id goes in image_id; only the title and button texts are asserted.
        intent.putExtra("image_id", R.drawable.collage_text_tip_image);
        intent.putExtra("title", "Tap a text to edit it");
        ImageStyleAlertActivity activity = Robolectric.buildActivity(ImageStyleAlertActivity.class, intent).setup().get();

        assertEquals("Tap a text to edit it", ((TextView) activity.findViewById(R.id.alert_tip)).getText().toString());
        Button ok = activity.findViewById(R.id.alert_ok_button);
        assertEquals(activity.getString(R.string.image_style_alert_ok_button), ok.getText().toString());
        ok.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keepsTheLayoutsTipWithoutATitle() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ImageStyleAlertActivity.class);
        // No extras at all, so neither image_id nor title is there to override the tip.
        ImageStyleAlertActivity activity = Robolectric.buildActivity(ImageStyleAlertActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.collage_gap_tip_txt),
                ((TextView) activity.findViewById(R.id.alert_tip)).getText().toString());
        // close_button finishes the screen just as OK does in the other test.
        activity.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
