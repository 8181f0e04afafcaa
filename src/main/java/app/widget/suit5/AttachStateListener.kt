/*
 * Unregisters the given layout-change listener from a view when that view leaves its window;
 * attaching does nothing.
 */
package app.widget.suit5

import android.view.View

class AttachStateListener(val layoutListener: LayoutChangeListener) :
    View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {

    }

    override fun onViewDetachedFromWindow(view: View) {
        view.removeOnLayoutChangeListener(layoutListener)
    }
}
