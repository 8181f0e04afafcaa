/*
 * Closes the editor dialog once its slide-out animation ends, clearing isDismissing first so the
 * flag is off when dismiss() runs.
 */
package app.schedule.listeners

import android.view.animation.Animation
import com.telnerex.magicwidgets.edit.schedule.ScheduleEditDialog

class ScheduleDismissAnimationListener(val owner: ScheduleEditDialog) : Animation.AnimationListener {
  override fun onAnimationStart(animation: Animation) {
  }

  override fun onAnimationEnd(animation: Animation) {
    owner.isDismissing = false
    owner.dismiss()
  }

  override fun onAnimationRepeat(animation: Animation) {
  }
}
