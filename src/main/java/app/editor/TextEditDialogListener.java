/*
 * Keyboard callback for the text editing activity: confirming finishes the activity, while
 * cancelling is ignored and leaves it open.
 */
package app.editor;

import analytics2.KeyboardHeightDetector;

import com.telnerex.magicwidgets.decoration.TextEditActivity;

public final class TextEditDialogListener implements KeyboardHeightDetector.KeyboardCallback {
    public final TextEditActivity activity;
    public TextEditDialogListener(TextEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        activity.finish();
    }

    @Override
    public final void onCancel() {
    }
}
