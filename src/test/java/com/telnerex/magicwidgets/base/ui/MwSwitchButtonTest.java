/*
 * Checks the custom switch. A tap on the button, or on its thumb, flips the state, slides the
 * thumb by thumbTravel and notifies the listener. Setting the state from code, a click interceptor
 * that returns true and a disabled button change nothing or notify nobody. The helper makes the
 * switch an activity's content and drains the main looper, since thumbTravel is known only after
 * layout. Each tap is followed by a 300 ms idle so that the slide animation has finished before
 * translationX is read.
 */
package com.telnerex.magicwidgets.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MwSwitchButtonTest {

    private static MwSwitchButton switchButton(List<Boolean> changes) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MwSwitchButton button = new MwSwitchButton(activity, null);
        // Records every reported state in order, so the final list shows both what was notified
        // and how often.
        button.setOnCheckedChangeListener((b, checked) -> changes.add(checked));
        activity.setContentView(button, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        return button;
    }

    @Test
    public void aTapSlidesTheThumbAndReportsTheNewState() {
        List<Boolean> changes = new ArrayList<>();
        MwSwitchButton button = switchButton(changes);
        // With zero travel the checked and unchecked thumb positions would be the same, and the
        // translation checks below would prove nothing.
        assertTrue(button.thumbTravel > 0);

        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(button.getCheckStatus());
        // When checked, the thumb sits at thumbTravel, within half a pixel; when unchecked, it
        // sits at 0.
        assertEquals(button.thumbTravel, button.thumb.getTranslationX(), 0.5f);

        button.thumb.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(button.getCheckStatus());
        assertEquals(0f, button.thumb.getTranslationX(), 0.5f);
        assertEquals(List.of(true, false), changes);
    }

    @Test
    public void settingTheStateInCodeNotifiesNobodyAndAnInterceptorSwallowsTaps() {
        List<Boolean> changes = new ArrayList<>();
        MwSwitchButton button = switchButton(changes);

        button.setChecked(true);
        assertTrue(button.getCheckStatus());
        assertEquals(button.thumbTravel, button.thumb.getTranslationX(), 0.5f);

        // An interceptor that returns true takes the tap, so the state stays checked.
        button.setClickInterceptor(() -> true);
        button.performClick();
        assertTrue(button.getCheckStatus());

        button.setClickInterceptor(null);
        button.setEnabled(false);
        button.performClick();
        assertTrue(button.getCheckStatus());
        // Neither setChecked nor the two swallowed taps reached the listener.
        assertTrue(changes.isEmpty());
    }
}
