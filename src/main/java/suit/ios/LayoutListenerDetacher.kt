/*
 * Removes the wrapped auto-size listener from a view when the view is detached from its window;
 * attaching does nothing.
 */
package suit.ios

import android.view.View

class LayoutListenerDetacher(
    val layoutListener: AutoSizeLayoutListener
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        v.removeOnLayoutChangeListener(layoutListener)
    }
}
