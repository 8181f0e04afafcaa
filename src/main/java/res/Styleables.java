/*
 * Re-exports two generated R.styleable arrays under short names. Views read attributes from them
 * by the indexes given in each comment.
 */
package res;

import com.telnerex.magicwidgets.R;

/**
 * The attribute arrays the edit part's views read by index (declared in attrs_edit.xml).
 */
public final class Styleables {

    private Styleables() {
    }

    /** 0 auto line, 1 fit height, 2 gradient palette id (GradientColorTextView, MaxWidthColorTextView). */
    public static final int[] GradientColorTextView = R.styleable.GradientColorTextView;

    /** 0 color, 1 shape, 2 direction, 3 progress, 4 max, 5 mask drawable. */
    public static final int[] SpecialProgressView = R.styleable.SpecialProgressView;
}
