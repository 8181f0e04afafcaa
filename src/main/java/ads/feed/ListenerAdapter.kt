/*
 * Forwards an ad slot's load callbacks to an AdLayoutListener, tagging each with the index fixed
 * at construction: data goes to onAdExtraData, error codes to onAdLoaded, failures to onAdFailed.
 */
package ads.feed

import aderror.AdLoadError
import com.ads.base.AdErrorCode
import com.ads.base.AdLoadCallback
import com.ads.base.AdSlot

//广告的数据回调
class ListenerAdapter(
    listener: AdControllerListener?,
    val index: Int
) : AdLoadCallback {

    val listener: AdLayoutBinder.AdLayoutListener? = listener

    override fun onAdLoaded(slot: AdSlot?, extraData: Any?) {
        listener?.onAdExtraData(slot, extraData, index)
    }

    override fun onLoadError(slot: AdSlot?, adNum: AdErrorCode?) {
        listener?.onAdLoaded(slot, adNum)
    }

    fun onAdImpression(slot: AdSlot?) {
        listener?.onAdImpression(slot, index)
    }

    override fun onLoadFailed(slot: AdSlot?, loadError: AdLoadError?) {
        // The incoming loadError is not passed on; a fixed -1 code is sent.
        listener?.onAdFailed(slot, AdLoadError(-1, "load error"), index)
    }
}
