/*
 * Forwards render-time events from an ad row to AdController's adListener. On onAdShown it also
 * removes the row from the controller's state. Removal shifts the mapper's lists and every
 * adInfoMap key above that row down by one, so the keys stay aligned with adapter rows. After
 * that, changeListener and adListener are told.
 */
package ads.feed

import android.view.ViewGroup
import aderror.AdLoadError
import com.ads.base.AdErrorCode
import com.ads.base.AdSlot

class AdControllerListener(private val adController: AdController) : AdLayoutBinder.AdLayoutListener {
    /**
     * A load result arriving here is passed on as onAdCannotShow with its reason.
     */
    override fun onAdLoaded(slot: AdSlot?, reason: AdErrorCode?) {
        adController.adListener?.onAdCannotShow(reason)
    }

    override fun onAdClicked(slot: AdSlot?, position: Int) {
        adController.adListener?.onAdClicked(position)
    }

    /**
     * Later rows move up one; e.g. removing row 4 with keys 2 and 6 leaves keys 2 and 5.
     */
    override fun onAdShown(adInfo: AdInfo?, position: Int) {
        adController.positionMapper.remove(position)
        adController.adInfoMap.remove(position)
        // Keys are collected first and moved afterwards, so the map is not changed while it is
        // being iterated.
        val adInfos = mutableListOf<Int>()
        adController.adInfoMap.entries.forEach {
            val key = it.key
            val value = it.value
            if (key > position) {
                adInfos.add(key)
            }
        }
        adInfos.forEach {
            val remove = adController.adInfoMap.remove(it)
            if (remove != null) {
                adController.adInfoMap.put(it - 1, remove)
            }
        }
        if (adInfo != null) adController.changeListener.onAdRemoved(position, adInfo)
        adController.adListener?.onAdRemoved()
        adController.adListener?.onAdClosed()
    }

    override fun onAdFailed(slot: AdSlot?, error: AdLoadError?, position: Int) {
        adController.adListener?.onAdFailed(error, position)
    }

    override fun onAdRendered(slot: AdSlot?, adInfo: AdInfo?, position: Int, adContainer: ViewGroup?) {
        adController.adListener?.onAdRendered(position)
    }

    override fun onAdImpression(slot: AdSlot?, position: Int) {
        adController.adListener?.onAdImpression(position)
    }

    /**
     * Extra data is reported to adListener as onAdLoaded for the row.
     */
    override fun onAdExtraData(slot: AdSlot?, ad: Any?, position: Int) {
        adController.adListener?.onAdLoaded(position)
    }
}
