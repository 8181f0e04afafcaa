/*
 * Takes every touch event and calls onTap when the finger lifts without having moved past the
 * system touch slop from where it went down. Subclasses override onTap, which receives the down
 * coordinates, not the up ones.
 */
package app.overlay

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

open class TapDetectView(
  context: Context,
  attrs: AttributeSet
) : View(context, attrs) {

  private var moved = false
  private val viewConfigLazy = lazy(ViewConfigurationProvider(context))
  private var touchDownX = 0f
  private var touchDownY = 0f
  private val viewConfiguration get() = viewConfigLazy.value

  final override fun onTouchEvent(event: MotionEvent?): Boolean {
    if (event?.action == MotionEvent.ACTION_DOWN) {
      touchDownX = event.x
      touchDownY = event.y
    } else if (event?.action == MotionEvent.ACTION_MOVE) {
      val dx = abs(event.x - touchDownX)
      val dy = abs(event.y - touchDownY)
      // Slop is checked on each axis separately, so with a slop of 8 a move of 6 px in both x and
      // y still counts as a tap.
      if (dx > viewConfiguration.scaledTouchSlop || dy > viewConfiguration.scaledTouchSlop) {
        moved = true
      }
    } else if (event?.action == MotionEvent.ACTION_UP) {
      if (!moved) {
        onTap(this, touchDownX, touchDownY)
      }
      // Cleared after every lift, so each gesture starts unmoved.
      moved = false
      touchDownX = 0f
      touchDownY = 0f
    }

    // Returning true for the down event is what makes the view receive the following move and up
    // events.
    return true
  }

  open fun onTap(view: View, x: Float, y: Float) {

  }

  private class ViewConfigurationProvider(
    private val context: Context
  ) : () -> ViewConfiguration {
    override fun invoke(): ViewConfiguration = ViewConfiguration.get(context)
  }
}
