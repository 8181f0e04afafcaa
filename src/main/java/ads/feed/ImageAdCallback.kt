package ads.feed

import aderror.AdShowError
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ads.base.AdErrorCode
import com.ads.base.AdSlot
import com.ads.base.AdViewCallback

//广告的渲染回调
class ImageAdCallback(
    listener: AdLayoutListenerImpl?,
    val imageView: ImageView?,
    val adItem: AdInfo?,
    val position: Int,
    val container: ViewGroup?
) : AdViewCallback {

    val listener: AdLayoutBinder.AdLayoutListener? = listener

    override fun onAdRendered(slot: AdSlot) {
        // The placeholder image is hidden before the listener is told, so the listener sees it
        // already gone.
        imageView?.visibility = View.GONE
        listener?.onAdRendered(slot, adItem, position, container)
    }

    /**
     * Close events are not forwarded to the listener.
     */
    override fun onAdClosed(slot: AdSlot?) {
    }

    override fun onAdClicked(slot: AdSlot) {
        listener?.onAdClicked(slot, position)
    }

    override fun onAdShown(slot: AdSlot) {
        // This passes adItem rather than slot because the listener's onAdShown takes the ad info.
        listener?.onAdShown(adItem, position)

    }

    override fun onAdFailed(slot: AdSlot, error: AdShowError?) {
        listener?.onAdFailed(slot, error, position)
    }

    override fun onAdLoaded(slot: AdSlot?, adNum: AdErrorCode?) {
        listener?.onAdLoaded(slot, adNum)
    }
}
