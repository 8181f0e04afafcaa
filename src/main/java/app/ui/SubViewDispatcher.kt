/*
 * Routes the touch events of a sub view by kind. Only kind 3 is handled; any other kind throws
 * IllegalArgumentException on the first touch.
 */
package app.ui

import android.view.MotionEvent
import android.view.View

/**
 * One of the app's touch listeners on a sub view of a list page, chosen by kind.
 */
class SubViewDispatcher(val target: Any?, val kind: Int) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (kind) {
            3 -> {
                // The astronomy page's description scrolls in itself: while a finger is on it,
                // the paging list does not take the gesture over; the text view handles it.
                val down = event.actionMasked != MotionEvent.ACTION_UP &&
                    event.actionMasked != MotionEvent.ACTION_CANCEL
                // Every event except UP and CANCEL keeps the parent from intercepting, and the
                // final UP or CANCEL lets the parent intercept again.
                v.parent?.requestDisallowInterceptTouchEvent(down)
                return false
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
