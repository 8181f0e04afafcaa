/*
 * Loads and shows an interstitial ad for one slot through an InterstitialSlot, which holds the
 * loaded ad and the current show callback. loadAd checks network, context and activity state, then
 * hands the activity and load callback to the slot. showAd checks again and shows only when the
 * slot's ad exists and is ready. loadAdInView joins the two by wrapping the load callback in
 * ForwardingAdListener, so a successful load calls showAd at once. destroy and finish clear the
 * stored callback, and finish also destroys the loaded ad.
 */
package app.ads.loaders

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import ads.applovin.AdSlotRegistry
import ads.applovin.InterstitialSlot
import logging.Logger
import app.util.ListUtils
import com.ads.base.AdErrorCode
import com.ads.base.AdLoadCallback
import com.ads.base.AdSlot
import com.ads.base.AdViewCallback

class InterstitialAdapter(mContext: Context, mAdPlacement: AdSlot) : AdController() {
	private val context: Context? = mContext
	private val placement: AdSlot? = mAdPlacement
	private val manager = InterstitialSlot(mAdPlacement)

	init {
		Bundle()
	}

	override fun loadAd(loadCallback: AdLoadCallback) {
		val adType = placement
		// Network is checked before context, so a null context with no network reports NoNetwork.
		if (!ListUtils.isNetworkAvailable(context)) {
			loadCallback.onLoadError(adType, AdErrorCode.NoNetwork)
			return
		}
		if (context == null) {
			loadCallback.onLoadError(adType, AdErrorCode.ContextIsNull)
			return
		}
		if (context !is Activity) {
			loadCallback.onLoadError(adType, AdErrorCode.ContextIsWrong)
			return
		}
		val ex = context as Activity
		if (ex.isFinishing || ex.isDestroyed) {
			loadCallback.onLoadError(adType, AdErrorCode.ActivityIsDestroyed)
			return
		}
		// Results of this request come back only through loadCallback.
		manager.show(ex, loadCallback)
	}

	override fun showAd(ad: Any?, container: ViewGroup?, callback: AdViewCallback?) {
		val adType = placement
		if (context == null) {
			callback?.onShowError(adType, AdErrorCode.ContextIsNull)
			return
		}
		if (context !is Activity) {
			callback?.onShowError(adType, AdErrorCode.ContextIsWrong)
			return
		}
		val ex = context as Activity
		val slot2 = manager.adPlacement
		// A slot with no registry entry is reported as NoSid, using the manager's slot rather than
		// the adapter's placement.
		val slot3 = AdSlotRegistry.getSlot(slot2)
		if (slot3 == null) {
			Logger.e("adapi-aplv-Ins", "${slot2.name} cannot show because of NoSid")
			callback?.onShowError(slot2, AdErrorCode.NoSid)
			return
		}
		if (ex.isFinishing || ex.isDestroyed) {
			Logger.e("adapi-aplv-Ins", "${slot3.adPlacement} <${slot3.adUnitId}> cannot show because of ${AdErrorCode.ActivityIsDestroyed.name}")
			callback?.onShowError(slot2, AdErrorCode.ActivityIsDestroyed)
			return
		}
		val loadTracker = manager.interstitialAd
		// A missing ad and an ad that is not yet ready both report AdIsNotReady.
		if (loadTracker == null || !loadTracker.isReady) {
			Logger.e("adapi-aplv-Ins", "${slot3.adPlacement} <${slot3.adUnitId}> cannot show because of ${AdErrorCode.AdIsNotReady.name}")
			callback?.onShowError(slot2, AdErrorCode.AdIsNotReady)
			return
		}
		// The callback is set on the slot before the ad is shown; destroy and finish set it back
		// to null.
		manager.callback = callback
		loadTracker.showAd(slot3.adPlacement)
		Logger.e("adapi-aplv-Ins", "${slot3.adPlacement} <${slot3.adUnitId}> show")
	}

	override fun loadAdInView(ad: Any?, container: ViewGroup?, loadCallback: AdLoadCallback, callback: AdViewCallback?) {
		loadAd(ForwardingAdListener(loadCallback, this, container, callback))
	}

	override fun destroy() {
		Logger.e("adapi-aplv-Ins", "${manager.adPlacement.name} destroy")
		manager.callback = null
	}

	override fun finish() {
		Logger.e("adapi-aplv-Ins", "${manager.adPlacement.name} finish")
		manager.callback = null
		manager.interstitialAd?.destroy()
	}

	override fun pause() {}

	override fun resume() {}
}
