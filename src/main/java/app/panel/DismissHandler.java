/*
 * Keyboard callback that dismisses the given EmojiInputDialog as soon as the keyboard closes;
 * opening the keyboard does nothing.
 */
package app.panel;

import analytics2.KeyboardHeightDetector.KeyboardCallback;

public final class DismissHandler implements KeyboardCallback {
    public final EmojiInputDialog dialog;

    public DismissHandler(EmojiInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onKeyboardOpened() {
    }

    @Override
    public final void onKeyboardClosed() {
        this.dialog.dismiss();
    }
}
