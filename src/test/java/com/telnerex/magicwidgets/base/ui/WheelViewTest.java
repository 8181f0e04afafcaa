/*
 * Checks how the wheel settles after a drag, how it stops at its ends, and that it reports only a
 * change of item. It also checks selection by text and whether the index is kept when the data
 * list changes. The helper supplies six items, "00" to "05", so index and text agree. It lays the
 * wheel out 300 px wide and drains the looper so that getItemHeight is known. Drags are built from
 * synthetic touch events, and an idle after each drag lets the settle finish and the listener
 * fire.
 */
package com.telnerex.magicwidgets.base.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private static WheelView wheel(List<Integer> selections) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        wheel.setDataList(Arrays.asList("00", "01", "02", "03", "04", "05"));
        // Collects every reported index, in order.
        wheel.setOnItemSelectedListener(selections::add);
        activity.setContentView(wheel, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        return wheel;
    }

    private static void drag(WheelView wheel, float fromY, float toY) {
        // A slow drag that rests before the finger lifts, so it ends without a fling.
        long t = SystemClock.uptimeMillis();
        // x = 150 is the middle of the 300 px width.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, fromY, 0));
        // The first move covers the whole distance and the second repeats the same y a second
        // later, so the finger is still when it lifts.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 150, toY, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 150, toY, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 150, toY, 0));
    }

    @Test
    public void draggingUpSettlesOnTheNearestItemAndReportsIt() {
        List<Integer> selections = new ArrayList<>();
        WheelView wheel = wheel(selections);
        int itemHeight = wheel.getItemHeight();

        // An offset of 2.4 item heights settles on the nearest item, index 2.
        drag(wheel, 300, 300 - 2.4f * itemHeight);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, wheel.getCurrentItem());
        assertEquals(Arrays.asList(2), selections);
    }

    @Test
    public void theWheelStopsAtItsEndsAndASettleOnTheSameItemIsNotReported() {
        List<Integer> selections = new ArrayList<>();
        WheelView wheel = wheel(selections);
        int itemHeight = wheel.getItemHeight();

        // Dragging down by three items from index 0 stops at the start. The wheel stays at 0,
        // which is no change, so nothing is reported.
        drag(wheel, 300, 300 + 3 * itemHeight);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, wheel.getCurrentItem());

        // Forty items up stops at the last index, 5. A single 5 in selections also shows that the
        // earlier settle on 0 was not reported.
        drag(wheel, 300, 300 - 40 * itemHeight);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, wheel.getCurrentItem());
        assertEquals(Arrays.asList(5), selections);
    }

    @Test
    public void selectingByTextIgnoresUnknownTextAndANewListKeepsAValidIndex() {
        WheelView wheel = wheel(new ArrayList<>());
        wheel.setCurrentItem("03");
        assertEquals(3, wheel.getCurrentItem());
        // The list has no "3", so this call changes nothing.
        wheel.setCurrentItem("3");
        assertEquals(3, wheel.getCurrentItem());

        wheel.setDataList(Arrays.asList("a", "b", "c", "d"));
        // Index 3 still exists in a four-item list, so it is kept. A two-item list has no index 3,
        // so the index falls back to 0.
        assertEquals(3, wheel.getCurrentItem());
        wheel.setDataList(Arrays.asList("a", "b"));
        assertEquals(0, wheel.getCurrentItem());
    }
}
