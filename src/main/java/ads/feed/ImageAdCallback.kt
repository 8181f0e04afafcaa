package ads.feed

import aderror.AdException
import aderror.AdLoadError
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ads.base.AdErrorCode
import com.ads.base.AdSlot
import com.ads.base.AdViewCallback

//广告的渲染回调
class ImageAdCallback(
    listener: AdControllerListener?,
    val imageView: ImageView?,
    val adItem: AdInfo?,
    val position: Int,
    val container: ViewGroup?
) : AdViewCallback {

    val listener: AdLayoutBinder.AdLayoutListener? = listener

    override fun onAdShow(slot: AdSlot?) {
        // The placeholder image is hidden before the listener is told, so the listener sees it
        // already gone.
        imageView?.visibility = View.GONE
        listener?.onAdRendered(slot, adItem, position, container)
    }

    /**
     * Not a callback of the ad: a close arrives as onAdClose below.
     */
    fun onAdClosed(slot: AdSlot?) {
    }

    override fun onAdClick(slot: AdSlot?) {
        listener?.onAdClicked(slot, position)
    }

    override fun onAdClose(slot: AdSlot?) {
        // This passes adItem rather than slot because the listener's onAdShown, which removes the
        // ad row, takes the ad info.
        listener?.onAdShown(adItem, position)

    }

    override fun onShowFailed(slot: AdSlot?, error: AdException?) {
        listener?.onAdFailed(slot, AdLoadError(-1, error?.reason), position)
    }

    override fun onShowError(slot: AdSlot?, adNum: AdErrorCode?) {
        listener?.onAdLoaded(slot, adNum)
    }
}
