package app.overlay

import android.view.View
import android.widget.ImageView
import com.telnerex.magicwidgets.edit.release.BalloonView

class BalloonRevealTask(private val balloon: BalloonView) : () -> Unit {

    /**
     * Acts only once revealIndex equals the number of view ids. It then shows each view and the
     * image at the same index, and resets revealIndex to 0.
     */
    override fun invoke() {
        if (balloon.revealIndex == BalloonView.getViewIds(balloon).size) {
            var index = 0
            for (id in BalloonView.getViewIds(balloon)) {
                // Image ids are read by the view's index, so that array must be at least as long
                // as the view ids.
                val img = balloon.findViewById<ImageView>(BalloonView.getImageIds(balloon)[index])
                img?.visibility = View.VISIBLE
                balloon.findViewById<View>(id)?.visibility = View.VISIBLE
                ++index
            }
            balloon.revealIndex = 0
        }
    }
}
