/*
 * Handles AppLovin interstitial events for one slot, adding loaded ads to the InterstitialSlot and
 * passing events to its view callback or to the load listener. A load failure is retried after 2,
 * 4 and then 8 seconds, and the fourth failure in a row is reported. A close or a display failure
 * starts a new load, so the holder keeps an ad coming.
 */
package ads.applovin

import android.os.Handler
import com.ads.base.AdLoadCallback
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import logging.Logger
import aderror.AdException
import aderror.AdLoadError
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class InterstitialListener(
    private val slot: ApplovinAdSlot,
    private val holder: InterstitialSlot,
    private val listener: AdLoadCallback?
): MaxAdListener {

    /**
     * Counts consecutive failed loads; it is a double so it feeds pow directly, and it resets on
     * success or once a failure is reported.
     */
    private var retryCount = 0.0
    override fun onAdLoaded(ad: MaxAd) {
        Logger.e(TAG, "${slot.adPlacement} <${slot.adUnitId}> loaded ad")
        retryCount = 0.0
        holder.loadedAds.add(ad)
        // show() clears callback before loading, so the first load reaches the listener; once a
        // view callback is set, loads only fill loadedAds.
        if (holder.callback == null) {
            listener?.onAdLoaded(holder.adPlacement, ad)
        }
    }

    override fun onAdDisplayed(ad: MaxAd) {
        Logger.e(TAG, "${slot.adPlacement} <${slot.adUnitId}> ad showed")
        holder.callback?.onAdShow(holder.adPlacement)
    }

    override fun onAdHidden(ad: MaxAd) {
        Logger.e(TAG, "${slot.adPlacement} <${slot.adUnitId}> ad close")
        // The reload starts before the close is reported, so the next ad is already loading when
        // the caller reacts.
        holder.interstitialAd?.loadAd()
        holder.callback?.onAdClose(holder.adPlacement)
    }

    override fun onAdClicked(ad: MaxAd) {
        Logger.e(TAG, "${slot.adPlacement} <${slot.adUnitId}> ad click")
        holder.callback?.onAdClick(holder.adPlacement)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Logger.e(TAG, "${slot.adPlacement} <${slot.adUnitId}> load ad fail")
        if (retryCount >= 3) {
            listener?.onLoadFailed(
                holder.adPlacement,
                AdLoadError(error.code, error.message ?: "load fail")
            )
            retryCount = 0.0
        } else {
            retryCount++
            val delayTime = 2.0.pow(min(6.0, retryCount)).toLong()
            val rt = TimeUnit.SECONDS.toMillis(delayTime)
            Handler().postDelayed({
                holder.interstitialAd?.loadAd()
            }, rt)
        }
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // A display failure starts a reload and is reported, since no shown or close event follows.
        holder.interstitialAd?.loadAd()
        holder.callback?.onShowFailed(holder.adPlacement, AdException(error.message ?: "display fail"))
    }

    companion object {
        private const val TAG = "adapi-aplv-Ins"
    }
}
