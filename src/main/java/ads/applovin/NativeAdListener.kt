/*
 * Handles AppLovin native ad events for one NativeAdSlot. Each load is appended to its adsList and
 * passed to the listener, and clicks go to the holder's view callback. A load failure is retried
 * through holder.loader after 2, 4 and 8 seconds, and the fourth failure in a row is reported.
 */
package ads.applovin

import android.os.Handler
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import logging.Logger
import aderror.AdLoadError
import app.ads.loaders.NativeAdapter.ForwardingNativeCallback
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class NativeAdListener(
    private val slot: ApplovinAdSlot,
    private val holder: NativeAdSlot,
    private val listener: ForwardingNativeCallback?,
): MaxNativeAdListener() {

    private var retryCount = 0.0
    override fun onNativeAdLoaded(view: MaxNativeAdView?, ad: MaxAd) {
        Logger.e(TAG, "${slot.adPlacement} <${slot.adUnitId}> ad loaded ")
        retryCount = 0.0
        holder.adsList += NativeAdSlot.NativeAdItem(view, ad)
        // Unlike the interstitial listener, this forwards each load whether or not a callback is
        // set; the item passed is a new instance that is equal to the stored one by data-class
        // equality.
        listener?.onAdLoaded(holder.adPlacement, NativeAdSlot.NativeAdItem(view, ad))
    }

    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
        Logger.e(TAG, "${slot.adPlacement} <${slot.adUnitId}> ad load fail ")
        if (retryCount >= 3) {
            listener?.onLoadFailed(holder.adPlacement, AdLoadError(error.code, error.message))
            // The reset means the next failure starts a new round of three retries.
            retryCount = 0.0
        } else {
            retryCount++
            val delayTime = 2.0.pow(min(6.0, retryCount)).toLong()
            val rt = TimeUnit.SECONDS.toMillis(delayTime)
            Handler().postDelayed({
                holder.loader?.loadAd()
            }, rt)
        }
    }

    override fun onNativeAdClicked(ad: MaxAd) {
        holder.callback?.onAdClick(holder.adPlacement)
        Logger.e(TAG, "${slot.adPlacement} <${slot.adUnitId}> ad clicked ")
    }

    companion object {
        private const val TAG = "adapi-aplv-Nat"
    }
}
