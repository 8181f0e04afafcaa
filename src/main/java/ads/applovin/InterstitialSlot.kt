/*
 * Serves one interstitial placement through show(), which runs its checks in order: registered
 * slot, live activity, SDK ready, then placement prerequisites. The first check that fails is
 * reported as a load error. If a ready ad is cached, it goes to the listener at once. Otherwise a
 * new MaxInterstitialAd is created with an InterstitialListener bound to this holder, and that
 * listener fills loadedAds and notifies the caller when loading ends.
 */
package ads.applovin

import android.app.Activity
import com.ads.base.AdErrorCode
import com.ads.base.AdLoadCallback
import com.ads.base.AdSlot
import com.ads.base.AdViewCallback
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxInterstitialAd
import ads.adapter.AdPrerequisiteChecker
import logging.Logger

class InterstitialSlot(val adPlacement: AdSlot) {

    var interstitialAd: MaxInterstitialAd? = null
    /**
     * InterstitialListener appends each loaded ad here; show() hands out the first.
     */
    val loadedAds = ArrayList<MaxAd>(1)

    var callback: AdViewCallback? = null


    fun show(activity: Activity, listener: AdLoadCallback) {
        val tag = TAG
        val slot = AdSlotRegistry.getSlot(adPlacement)

        if (slot == null) {
            Logger.e(tag, "${adPlacement.name} cannot show because of NoSid")
            listener.onLoadError(adPlacement, AdErrorCode.NoSid)
            return
        }

        if (activity.isFinishing || activity.isDestroyed) {
            Logger.e(tag,"${slot.adPlacement} <${slot.adUnitId}> cannot show because of ActivityIsDestroyed")
            listener.onLoadError(adPlacement,AdErrorCode.ActivityIsDestroyed)
            return
        }
        if (!AdSlotRegistry.isSdkInitialized(activity)){
            Logger.e(tag, "${slot.adPlacement} <${slot.adUnitId}> Applovin Ad sdk is not initialized Complete ")
            listener.onLoadError(adPlacement,AdErrorCode.InitNotComplete)
            return
        }

        // Placement-level conditions may block showing
        AdPrerequisiteChecker.check(activity, adPlacement)?.let {
            Logger.e(TAG, "${slot.adPlacement} <${slot.adUnitId}> cannot show because of ${it.name}")
            listener.onLoadError(adPlacement, it)
            return
        }

        val currentInterstitialAd = interstitialAd
        // Needs both the SDK ready flag and a stored ad; if either is missing, a new load starts.
        if (currentInterstitialAd != null && currentInterstitialAd.isReady && loadedAds.isNotEmpty()) {
            val loadedAd = loadedAds.first()
            Logger.e(tag,"${slot.adPlacement} <${slot.adUnitId}> show, line [87]")
            listener.onAdLoaded(adPlacement, loadedAd)
        } else {
            listener.onLoadStart(adPlacement)
            Logger.e(tag, "${slot.adPlacement} <${slot.adUnitId}> loading")
            // Replaces any earlier ad object, and the listener's later reloads go through this
            // field, so they use this instance.
            interstitialAd = MaxInterstitialAd(slot.adUnitId, activity)
            callback = null
            interstitialAd?.setListener(InterstitialListener(slot, this, listener))
            interstitialAd?.loadAd()
        }
    }

    companion object {
        private const val TAG = "adapi-aplv-Ins"
    }
}
