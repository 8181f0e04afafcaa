/*
 * Mirrors typed text into the text editing activity's preview as it changes; only onTextChanged
 * acts, and the before and after hooks are empty.
 */
package app.editor;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.telnerex.magicwidgets.decoration.TextEditActivity;

public final class TextEditWatcher implements TextWatcher {
    public final TextEditActivity activity;
    public TextEditWatcher(TextEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        TextView previewText = activity.previewText;
        // s is the whole current text, so skipping while the preview is null loses nothing: the
        // next change sets the full text.
        if (previewText != null) previewText.setText(s);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
