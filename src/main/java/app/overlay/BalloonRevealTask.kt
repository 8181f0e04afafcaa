package app.overlay

import android.view.View
import android.widget.ImageView
import com.telnerex.magicwidgets.edit.release.BalloonView

class BalloonRevealTask(private val balloon: BalloonView) : () -> Unit {

    /**
     * Acts only once clickCount equals the number of click view ids. It then shows each view and
     * the image at the same index, and resets clickCount to 0.
     */
    override fun invoke() {
        if (balloon.clickCount == balloon.clickViewRes.size) {
            var index = 0
            for (id in balloon.clickViewRes) {
                // Image ids are read by the view's index, so that array must be at least as long
                // as the view ids.
                val img = balloon.findViewById<ImageView>(balloon.balloonViewRes[index])
                img?.visibility = View.VISIBLE
                balloon.findViewById<View>(id)?.visibility = View.VISIBLE
                ++index
            }
            balloon.clickCount = 0
        }
    }
}
