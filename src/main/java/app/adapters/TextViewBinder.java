/*
 * setText skips TextView.setText in three cases: the new text is the same object, it is null while
 * the view is empty, or it has the same characters as the shown text, e.g. "12" replacing a shown
 * "12".
 */
package app.adapters;

import android.widget.TextView;

/** Sets a bound text, leaving the view alone when the text is unchanged (no relayout). */
public final class TextViewBinder {

    private TextViewBinder() {
    }

    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)) {
            return;
        }
        if (text != null && text.toString().contentEquals(old)) {
            return;
        }
        view.setText(text);
    }
}
