/*
 * Finds the size by binary search over whole steps above the minimum. Each candidate size is set
 * on a copy of the view's paint, and the text is laid out with a StaticLayout at the box width,
 * using the view's line spacing and font padding. A candidate fits when it keeps within maxLines,
 * the box height and the width. The winning size is set on the view in px, and the other entry
 * points all run autoSize.
 */
package app.model2;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Sets the largest text size (in px, between a minimum and a maximum, in steps) at which the
 * view's text fits its measured box. The view must be measured; an unmeasured one is left alone.
 * Without bounds the range is 1px to the box's height.
 */
public final class TextAutoSizer {

    private final TextView view;

    public TextAutoSizer(TextView view) {
        this.view = view;
    }

    public void autoSize() {
        // Height-only bounds: 1px up to the measured height, in steps of 1. The maximum is held at
        // 1 or above; an unmeasured view still returns early in the call below.
        autoSize(1, Math.max(1, view.getMeasuredHeight()), 1);
    }

    public void autoSize(int minPx, int maxPx, int stepPx) {
        // Compound padding covers both padding and drawables, so the text is fitted to the space
        // left for it.
        int width = view.getMeasuredWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        int height = view.getMeasuredHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        int step = Math.max(1, stepPx);
        CharSequence text = view.getText() == null ? "" : view.getText();
        // The paint is copied so that trying sizes never changes the text size of the view's own
        // paint.
        TextPaint paint = new TextPaint(view.getPaint());
        int best = Math.max(1, minPx);
        int low = 0;
        // high counts steps above the minimum. For min 10, max 40 and step 4, high is (40 - 10) /
        // 4 = 7, so sizes 10, 14, ..., 38 are tried. A maximum below the minimum gives 0, and only
        // the minimum is tried.
        int high = Math.max(0, (maxPx - best) / step);
        // The largest size step that fits, by halving the range.
        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even if low + high overflows int.
            int mid = (low + high) >>> 1;
            int size = best + mid * step;
            if (fits(text, paint, size, width, height)) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // high ends on the last fitting step: if 22 fits and 26 doesn't, high is 3 and 10 + 3 * 4
        // = 22 is set. When nothing fits, high is -1 and the minimum is still set.
        int size = best + Math.max(0, high) * step;
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private boolean fits(CharSequence text, TextPaint paint, int size, int width, int height) {
        paint.setTextSize(size);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(view.getLineSpacingExtra(), view.getLineSpacingMultiplier())
                .setIncludePad(view.getIncludeFontPadding())
                .build();
        int maxLines = view.getMaxLines();
        // A getMaxLines of 0 or less is treated as no line limit.
        if (maxLines > 0 && layout.getLineCount() > maxLines) {
            return false;
        }
        if (layout.getHeight() > height) {
            return false;
        }
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineWidth(i) > width) {
                return false;
            }
        }
        return true;
    }

    public void apply() {
        autoSize();
    }

    public void apply(int minPx, int maxPx, int stepPx) {
        autoSize(minPx, maxPx, stepPx);
    }

    public void start() {
        autoSize();
    }

    public void setup() {
        autoSize();
    }

    public void fit() {
        autoSize();
    }
}
