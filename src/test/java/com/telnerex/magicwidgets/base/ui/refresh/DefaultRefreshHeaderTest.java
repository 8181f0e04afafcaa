/*
 * Robolectric tests of DefaultRefreshHeader, a SmartRefreshLayout header, built from attribute
 * sets that Robolectric makes. They check three things: the finish duration, primary color and
 * spinner style attributes land in its fields; an accent color attribute marks its colors as set;
 * and setPrimaryColors takes the first color as primary.
 */
package com.telnerex.magicwidgets.base.ui.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.telnerex.magicwidgets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultRefreshHeaderTest {

    @Test
    public void itsAttributesSetTheFinishDelayStyleAndColor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The values are XML strings that the header reads through its styled attributes: the
        // duration as an int, the color as ARGB hex and the spinner style as an enum name.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.srlFinishDuration, "800")
                .addAttribute(R.attr.srlPrimaryColor, "#FF112233")
                .addAttribute(R.attr.srlClassicsSpinnerStyle, "Scale")
                .build();

        DefaultRefreshHeader header = new DefaultRefreshHeader(activity, attrs);

        assertEquals(800, header.finishDelay);
        assertEquals(0xFF112233, header.primaryColor);
        // A primary color given as an attribute also sets updatingColors.
        assertTrue(header.updatingColors);
        assertEquals(SpinnerStyle.Scale, header.getSpinnerStyle());
        // The finish text is expected to be empty.
        assertEquals("", header.getMTextFinish());
    }

    @Test
    public void anAccentColorIsTaken() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.srlAccentColor, "#FFFFFFFF")
                .build();

        DefaultRefreshHeader header = new DefaultRefreshHeader(activity, attrs);

        assertTrue(header.colorsSet);
    }

    @Test
    public void twoColorsSetThePrimaryAndTakeTheAccent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null attribute set builds the header from its defaults alone.
        DefaultRefreshHeader header = new DefaultRefreshHeader(activity, null);

        // The first argument becomes primaryColor. Passing both colors is expected to set
        // colorsSet as well.
        header.setPrimaryColors(0xFF112233, 0xFFFFFFFF);

        assertEquals(0xFF112233, header.primaryColor);
        assertTrue(header.colorsSet);
    }
}
