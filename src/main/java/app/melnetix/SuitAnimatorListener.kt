/*
 * Ties the activity's back button and option layout to a show or hide animation: showing makes
 * them visible as it starts, and hiding sets them gone only after it ends, so each stays on screen
 * while it animates. Null views are skipped.
 */
package app.melnetix

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.telnerex.magicwidgets.main.suit.NorsaBexDetailActivity

class SuitAnimatorListener (val show: Boolean,val activity: NorsaBexDetailActivity): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        if (!show){
            activity.backButton?.setVisibility(View.GONE)
            activity.optionLayout?.setVisibility(View.GONE)
        }
    }

    override fun onAnimationStart(animation: Animator) {
        if (show){
            activity.backButton?.setVisibility(View.VISIBLE)
            activity.optionLayout?.setVisibility(View.VISIBLE)
        }
    }
}
