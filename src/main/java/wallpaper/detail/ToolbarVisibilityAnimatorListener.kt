/*
 * Animator listener that toggles the detail activity's back button and option layout around a show
 * or hide animation. When showing, both views become visible as the animation starts, so they are
 * on screen for all of it. When hiding, they are set to GONE only once it ends, so the outgoing
 * animation stays visible.
 */
package wallpaper.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.telnerex.magicwidgets.main.wallpaper.WallPaperDetailActivity

class ToolbarVisibilityAnimatorListener(
    val show: Boolean,
    val activity: WallPaperDetailActivity
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // A missing view is skipped, so this runs safely even if the layout has no back button or
        // options.
        if (!this.show) {
            val backButton = this.activity.backButton
            if (backButton != null) {
                backButton.visibility = View.GONE
            }
            val optionLayout = this.activity.optionLayout
            if (optionLayout != null) {
                optionLayout.visibility = View.GONE
            }
        }
    }

    override fun onAnimationStart(animation: Animator) {
        if (this.show) {
            val backButton = this.activity.backButton
            if (backButton != null) {
                backButton.visibility = View.VISIBLE
            }
            val optionLayout = this.activity.optionLayout
            if (optionLayout != null) {
                optionLayout.visibility = View.VISIBLE
            }
        }
    }
}
