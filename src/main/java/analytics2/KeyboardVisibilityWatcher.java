/*
 * Watches global layouts of rootView and compares the height of the visible window frame with a
 * remembered baseline. A drop of more than 200 px shows the cursor of the host EditPanel's input
 * view and tells the panel's keyboardListener that the keyboard is shown. A rise of more than 200
 * px hides the cursor again. The class has no register method, so the caller must add
 * layoutListener to a view tree observer.
 */
package analytics2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.telnerex.magicwidgets.edit.ui.EditPanel;
import com.telnerex.magicwidgets.edit.ui.HostCallback;

/**
 * Uses the same height detection as KeyboardHeightDetector but drives an EditPanel directly.
 * The callback must be a HostCallback, or the cast throws.
 */
public final class KeyboardVisibilityWatcher {
    public final View rootView;
    /**
     * 0 accepts every orientation; any other value makes layouts in other orientations get
     * ignored.
     */
    public int lockedOrientation = 0;
    /**
     * Starts at 0, which differs from any real orientation, so the first layout only records the
     * orientation, and the layout after a rotation is consumed the same way.
     */
    public int orientation;
    /**
     * Changes are measured against the last accepted height. With a baseline of 2200, a frame of
     * 2050 (a 150 drop) is ignored, and a later frame of 1900 (a 300 drop) counts as shown and
     * becomes the new baseline.
     */
    public int baseHeight;
    public KeyboardCallback callback;

    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect displayFrame = new Rect();
            rootView.getWindowVisibleDisplayFrame(displayFrame);
            int mode = rootView.getResources().getConfiguration().orientation;

            if (lockedOrientation == 0 || mode == lockedOrientation) {
                if (orientation != mode) {
                    orientation = mode;
                    return;
                }

                // 可见区域高度变化超过 200 视为键盘弹出或收起
                int visibleHeight = displayFrame.height();
                if (baseHeight == 0) {
                    baseHeight = visibleHeight;
                } else if (baseHeight != visibleHeight) {
                    if (baseHeight - visibleHeight > 200) {
                        if (callback != null) {
                            EditPanel panel = ((HostCallback) callback).host;
                            panel.inputView.setCursorVisible(true);
                            EditPanel.KeyboardListener keyboardListener = panel.keyboardListener;
                            if (keyboardListener != null) {
                                keyboardListener.onKeyboardShown();
                            }
                        }

                        baseHeight = visibleHeight;
                    } else if (visibleHeight - baseHeight > 200) {
                        if (callback != null) {
                            ((HostCallback) callback).host.inputView.setCursorVisible(false);
                        }

                        baseHeight = visibleHeight;
                    }
                }
            }
        }
    };

    public KeyboardVisibilityWatcher(View rootView) {
        this.rootView = rootView;
    }

    public interface KeyboardCallback {
    }
}
