/*
 * Opens the blur background page with and without the "is_show_bg_right" extra. It checks that the
 * background button is hidden by default and shown when the extra is false, and that a tap on the
 * main view closes the page.
 */
package com.telnerex.magicwidgets.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.telnerex.magicwidgets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollageBlurBGActivityTest {

    @Test
    public void hidesTheBackgroundButtonOnTheRightAndClosesOnATap() {
        // No "is_show_bg_right" extra is set, and the page treats that as true, hiding the button.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CollageBlurBGActivity.class);
        CollageBlurBGActivity activity = Robolectric.buildActivity(CollageBlurBGActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.collage_edit_background).getVisibility());
        // A tap on the root view finishes the page.
        activity.findViewById(R.id.main).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keepsTheBackgroundButtonWhenNotOnTheRight() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CollageBlurBGActivity.class);
        // False keeps the background button visible.
        intent.putExtra("is_show_bg_right", false);
        CollageBlurBGActivity activity = Robolectric.buildActivity(CollageBlurBGActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collage_edit_background).getVisibility());
    }
}
