/*
 * A layout-change listener that restarts its TextAutoSizer only when the view's width or height
 * has actually changed.
 */
package app.widget.suit5

import android.view.View
import app.model2.TextAutoSizer

/**
 * Fits the text again whenever the text view's bounds change; AttachStateListener removes it when
 * the view leaves its window.
 */
class LayoutChangeListener(val textAutoSizer: TextAutoSizer) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // A move that keeps the size, such as left 0 to right 100 becoming 10 to 110, keeps width
        // 100 and does not refit.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            textAutoSizer.start()
        }
    }
}
