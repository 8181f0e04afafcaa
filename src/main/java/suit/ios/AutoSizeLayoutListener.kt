/*
 * Triggers a text refit from layout changes, acting on size only.
 */
package suit.ios

import android.view.View
import app.model2.TextAutoSizer

/**
 * Fits the text again each time its view's size changes (below API 26, where TextView has no
 * auto-size of its own); LayoutListenerDetacher removes it once the view leaves its window.
 */
class AutoSizeLayoutListener(private val sizer: TextAutoSizer) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Only a change in width or height counts. A move that keeps the size, such as left 0 to
        // 10 with right 100 to 110, does not refit.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            sizer.autoSize()
        }
    }
}
