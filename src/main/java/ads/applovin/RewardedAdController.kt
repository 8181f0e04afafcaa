/*
 * Holds the state for one AppLovin MAX rewarded slot, and an adListener that turns MAX rewarded
 * callbacks into the app's AdLoadCallback and AdViewCallback events. rewardedAd and both callbacks
 * are mutable fields that start as null. The listener reads them each time a callback fires, so
 * whatever is set at that moment gets the event. Loaded ads pile up in loadedAds. Hiding an ad or
 * failing to show it starts a new load on rewardedAd. Load failures are retried with backoff up to
 * three times before they are reported. destroy drops both callbacks, after which MAX events still
 * log but notify nobody.
 */
package ads.applovin

import aderror.AdException
import aderror.AdLoadError
import android.app.Activity
import android.os.Handler
import com.ads.base.AdLoadCallback
import com.ads.base.AdSlot
import com.ads.base.AdViewCallback
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import logging.Logger
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class RewardedAdController(var activity: Activity, val adPlacement: AdSlot) {
    var rewardedAd: MaxRewardedAd? = null
    var loadListener: AdLoadCallback? = null
    var interactionListener: AdViewCallback? = null
    /**
     * Starts with room for one ad and grows as ads load. In this code it is only emptied by
     * destroy.
     */
    val loadedAds = ArrayList<MaxAd>(1)

    val adListener = object : MaxRewardedAdListener {
        // Failure counter owned by the listener, kept as a Double to fit the pow delay arithmetic.
        // It is reset on a load or on a reported failure.
        var retryCount = 0.0

        override fun onAdLoaded(ad: MaxAd) {
            Logger.i("adapi-aplv-Rew", "${adPlacement.name} onAdLoaded")
            retryCount = 0.0
            loadedAds.add(ad)
            loadListener?.onAdLoaded(adPlacement, ad)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            Logger.i("adapi-aplv-Rew", "${adPlacement.name} onAdDisplayed")
            interactionListener?.onAdShow(adPlacement)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            Logger.i("adapi-aplv-Rew", "${adPlacement.name} onAdDisplayFailed")
            // A display failure starts a new load and reports the failure, since no shown or hidden
            // event follows.
            rewardedAd?.loadAd()
            interactionListener?.onShowFailed(adPlacement, AdException(error.message ?: "display fail"))
        }

        override fun onAdHidden(ad: MaxAd) {
            Logger.i("adapi-aplv-Rew", "${adPlacement.name} onAdHidden")
            // The reload starts before onAdClose is delivered, so the next ad is already loading
            // when the app hears about the close.
            rewardedAd?.loadAd()
            interactionListener?.onAdClose(adPlacement)
        }

        override fun onAdClicked(ad: MaxAd) {
            Logger.i("adapi-aplv-Rew", "${adPlacement.name} onAdClicked")
            interactionListener?.onAdClick(adPlacement)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            Logger.e("adapi-aplv-Rew", "${adPlacement.name} onAdLoadFailed :: $error")
            // Same backoff as the native listener: retries after 2, 4 and 8 s, then the fourth
            // consecutive failure reaches loadListener.
            if (retryCount < 3.0) {
                retryCount += 1.0
                Handler().postDelayed(Runnable {
                    rewardedAd?.loadAd()
                }, TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryCount)).toLong()))
            } else {
                loadListener?.onLoadFailed(adPlacement, AdLoadError(error.code, error.message ?: "load fail"))
                // Reset so that the next load cycle starts with three fresh retries.
                retryCount = 0.0
            }
        }

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            Logger.i("adapi-aplv-Rew", "${adPlacement.name} onUserRewarded")
            // The reward grant is what reaches the app as completion. Video start and finish are
            // only logged.
            interactionListener?.onAdComplete(adPlacement)
        }

        override fun onRewardedVideoStarted(ad: MaxAd) {
            Logger.i("adapi-aplv-Rew", "${adPlacement.name} onRewardedVideoStarted")
        }

        override fun onRewardedVideoCompleted(ad: MaxAd) {
            Logger.i("adapi-aplv-Rew", "${adPlacement.name} onRewardedVideoCompleted")
        }
    }

    /**
     * Leaves rewardedAd and activity in place. Only the callbacks and the loaded-ad list are
     * dropped.
     */
    fun destroy() {
        Logger.i("adapi-aplv-Rew", "${adPlacement.name} destroy")
        loadListener = null
        interactionListener = null
        loadedAds.clear()
    }
}
