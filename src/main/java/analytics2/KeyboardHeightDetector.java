package analytics2;

import android.app.Activity;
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
                            callback.onKeyboardChanged(true, baseHeight - visibleHeight);
                        }

                        baseHeight = visibleHeight;
                    } else if (visibleHeight - baseHeight > 200) {
                        if (callback != null) {
                            callback.onKeyboardChanged(false, 0);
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

    /** Watches the activity's window (its decor view). */
    public KeyboardHeightDetector(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    /** The watched view under the name callers read it by (= rootView). */
    public View getView() {
        return rootView;
    }

    /** Starts watching: adds layoutListener to the view tree observer. */
    public void register() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Told when the keyboard comes up (with the drop of the visible height in px) or goes down
     * (height 0). Implementations override onKeyboardChanged, or the shown/hidden pair under one
     * of the names the implementers use (onKeyboardShown/Hidden, onKeyboardOpened/Closed).
     */
    public interface KeyboardCallback {
        default void onKeyboardChanged(boolean shown, int height) {
            if (shown) {
                onKeyboardShown();
            } else {
                onKeyboardHidden();
            }
        }

        default void onKeyboardShown() {
            onKeyboardOpened();
        }

        default void onKeyboardHidden() {
            onKeyboardClosed();
        }

        default void onKeyboardOpened() {
        }

        default void onKeyboardClosed() {
        }

        /** A dialog's answers, for implementers that also stand for one (TextEditDialogListener). */
        default void onConfirm() {
        }

        default void onCancel() {
        }
    }
}
