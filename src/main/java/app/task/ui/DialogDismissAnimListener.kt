/*
 * When the dismiss animation ends, clears the dialog's dismissing flag before dismissing it; start
 * and repeat events are ignored.
 */
package app.task.ui

import android.view.animation.Animation
import com.telnerex.magicwidgets.edit.task.TaskConfigDialog

class DialogDismissAnimListener(val owner: TaskConfigDialog) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        owner.dismissing = false
        owner.dismiss()
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
