package analytics2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports keyboard show and hide from changes in the root view's visible frame height.
 * layoutListener must be added to the view tree observer before anything is reported.
 */
public final class KeyboardHeightDetector {
    public final View rootView;
    public int lockedOrientation = 0;
    public int orientation;
    public int baseHeight;
    public KeyboardCallback callback;

    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect displayFrame = new Rect();
            rootView.getWindowVisibleDisplayFrame(displayFrame);
            int mode = rootView.getResources().getConfiguration().orientation;

            // With lockedOrientation 0 every orientation is watched; otherwise layouts in any
            // other orientation are ignored.
            if (lockedOrientation == 0 || mode == lockedOrientation) {
                // A layout after a rotation only records the new orientation; baseHeight is left
                // unchanged.
                if (orientation != mode) {
                    orientation = mode;
                    return;
                }

                // 可见区域高度变化超过 200 视为键盘弹出或收起
                int visibleHeight = displayFrame.height();
                // The first measured height becomes the baseline and reports nothing.
                if (baseHeight == 0) {
                    baseHeight = visibleHeight;
                } else if (baseHeight != visibleHeight) {
                    // Example: baseline 2000 and visible 1200 is a drop of 800, so shown is
                    // reported and 1200 becomes the baseline. Changes of 200 or less keep the old
                    // baseline.
                    if (baseHeight - visibleHeight > 200) {
                        if (callback != null) {
                            callback.onKeyboardShown();
                        }

                        baseHeight = visibleHeight;
                    } else if (visibleHeight - baseHeight > 200) {
                        if (callback != null) {
                            callback.onKeyboardHidden();
                        }

                        baseHeight = visibleHeight;
                    }
                }
            }
        }
    };

    public KeyboardHeightDetector(View rootView) {
        this.rootView = rootView;
    }

    public interface KeyboardCallback {
        void onKeyboardShown();

        void onKeyboardHidden();
    }
}
