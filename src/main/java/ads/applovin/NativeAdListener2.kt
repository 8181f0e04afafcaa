/*
 * Handles AppLovin MAX native ad callbacks for one native slot. Each loaded ad is wrapped in a
 * NativeAdItemAlt, appended to the slot's adsList and passed to the load callback. A failed load
 * is retried through the slot's loader after a growing delay, and after three retries the error is
 * reported instead. Clicks go to the slot's callback. retryCount is kept across failures and reset
 * on a load or on the final failure.
 */
package ads.applovin

import aderror.AdLoadError
import android.os.Handler
import app.ads.loaders.NativeAdapter.ForwardingNativeCallback
import com.ads.base.AdLoadCallback
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import logging.Logger
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class NativeAdListener2(
    val adConfig: ApplovinAdSlot,
    val adPlacement: NativeAdSlotAlt,
    loadListener: ForwardingNativeCallback,
) : MaxNativeAdListener() {

    val loadListener: AdLoadCallback? = loadListener
    var retryCount: Double = 0.0

    override fun onNativeAdLoaded(adView: MaxNativeAdView?, ad: MaxAd) {
        Logger.i("adapi-aplv-Nat", "${adConfig.adPlacement} <${adConfig.adUnitId}> ad loaded ")
        // A successful load resets the counter, so the next failure run gets its full three
        // retries.
        retryCount = 0.0
        adPlacement.adsList.add(NativeAdSlotAlt.NativeAdItemAlt(adView, ad))
        // The callback gets its own wrapper instance, built from the same view and ad as the one
        // added to adsList.
        loadListener?.onAdLoaded(adPlacement.adPlacement, NativeAdSlotAlt.NativeAdItemAlt(adView, ad))
    }

    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
        Logger.e("adapi-aplv-Nat", "${adConfig.adPlacement} <${adConfig.adUnitId}> ad load fail \uff0c $error")
        // The retry fires on the looper of the thread that posts it. It waits 2^retryCount seconds
        // after the increment: 2, 4 and then 8 s. The min cap of 6 is never reached, because
        // retryCount stops at 3.
        if (retryCount < 3.0) {
            retryCount += 1.0
            Handler().postDelayed(Runnable {
                adPlacement.loader?.loadAd()
            }, TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryCount)).toLong()))
        } else {
            loadListener?.onLoadFailed(
                adPlacement.adPlacement,
                AdLoadError(error.code, error.message ?: "load fail")
            )
            // After the failure is reported the counter starts over, so a later load gets three
            // retries again.
            retryCount = 0.0
        }
    }

    override fun onNativeAdClicked(ad: MaxAd) {
        adPlacement.callback?.onAdClick(adPlacement.adPlacement)
        Logger.i("adapi-aplv-Nat", "${adConfig.adPlacement} <${adConfig.adUnitId}> ad clicked ")
    }
}
