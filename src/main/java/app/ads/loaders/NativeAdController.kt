/*
 * Loads and shows one slot's native ad through a MaxNativeAdLoader kept in a NativeAdSlot, which
 * also holds the loaded items and the current show callback. loadAd runs a chain of checks that
 * each report their own error and stop. It then reports the first cached item if it is still
 * valid, or starts a load whose results reach the caller through NativeAdListener and a forwarding
 * callback. showAd takes a loaded item out of the cache and moves its view into the container.
 * loadAdInView chains both through ForwardingAdListener.
 */
package app.ads.loaders

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import ads.adapter.AdPrerequisiteChecker
import ads.applovin.AdSlotRegistry
import ads.applovin.NativeAdListener
import ads.applovin.NativeAdSlot
import aderror.AdException
import logging.Logger
import app.util.ListUtils
import com.ads.base.AdErrorCode
import com.ads.base.AdLoadCallback
import com.ads.base.AdSlot
import com.ads.base.AdViewCallback
import com.applovin.mediation.nativeAds.MaxNativeAdLoader

/**
 * The native ad of a slot whose ad config asks for "manual" native ads: the loaded ad view is
 * kept in a NativeAdSlot and placed into the container as it is.
 */
class NativeAdController(mContext: Context, mAdPlacement: AdSlot) : AdController() {
	/**
	 * The context is stored as is and read back with a safe cast, so a non-Activity context fails
	 * each call with ContextIsWrong rather than failing at construction.
	 */
	private val context: Context? = mContext
	private val nativeSlot = NativeAdSlot(mAdPlacement)

	/**
	 * Same checks as NativeAdapter.loadAd; a valid cached ad is reported without a new request.
	 */
	override fun loadAd(loadCallback: AdLoadCallback) {
		val placement = nativeSlot.adPlacement
		val ex = context as? Activity
		if (ex == null) {
			loadCallback.onLoadError(placement, AdErrorCode.ContextIsWrong)
			return
		}
		if (ex.isFinishing || ex.isDestroyed) {
			loadCallback.onLoadError(placement, AdErrorCode.ActivityIsDestroyed)
			return
		}
		if (!ListUtils.isNetworkAvailable(ex)) {
			loadCallback.onLoadError(placement, AdErrorCode.NoNetwork)
			return
		}
		val slot = AdSlotRegistry.getSlot(placement)
		if (slot == null) {
			Logger.e(TAG, "${placement.name} NoSid")
			loadCallback.onLoadError(placement, AdErrorCode.NoSid)
			return
		}
		if (!AdSlotRegistry.isSdkInitialized(ex)) {
			loadCallback.onLoadError(placement, AdErrorCode.InitNotComplete)
			return
		}
		AdPrerequisiteChecker.check(ex, placement)?.let {
			loadCallback.onLoadError(placement, it)
			return
		}
		// Only the first cached item is checked; if it is no longer valid, a new load starts.
		val cached = nativeSlot.adsList.firstOrNull()
		if (cached != null && NativeAdSlot.isValid(cached)) {
			loadCallback.onAdLoaded(placement, cached)
			return
		}
		val forwarding = NativeAdapter.ForwardingNativeCallback(loadCallback)
		forwarding.onLoadStart(placement)
		// The loader is created once per slot object and reused by later loads. Only its listener
		// is replaced each time, so the newest callback receives the result.
		if (nativeSlot.loader == null) {
			val loader = MaxNativeAdLoader(slot.adUnitId, ex)
			loader.setPlacement(slot.adPlacement)
			nativeSlot.loader = loader
		}
		nativeSlot.loader?.setNativeAdListener(NativeAdListener(slot, nativeSlot, forwarding))
		Logger.e(TAG, "${slot.adPlacement} <${slot.adUnitId}> loading ")
		nativeSlot.loader?.loadAd()
	}

	override fun showAd(ad: Any?, container: ViewGroup?, callback: AdViewCallback?) {
		val placement = nativeSlot.adPlacement
		val ex = context as? Activity
		if (ex == null) {
			callback?.onShowError(placement, AdErrorCode.ContextIsWrong)
			return
		}
		if (ex.isFinishing || ex.isDestroyed) {
			callback?.onShowError(placement, AdErrorCode.ActivityIsDestroyed)
			return
		}
		if (!NativeAdSlot.isValid(ad)) {
			callback?.onShowError(placement, AdErrorCode.AdIsNotReady)
			return
		}
		val listener = NativeAdapter.ProgressListenerSet(callback)
		// Storing the listener on the slot lets events after display reach this show's callback;
		// destroy and finish clear it.
		nativeSlot.callback = listener
		val adView = (ad as NativeAdSlot.NativeAdItem).nativeAdView
		if (adView == null) {
			listener.onShowFailed(placement, AdException("nativeAdView is null"))
			return
		}
		// The item is used up once shown.
		nativeSlot.adsList.remove(ad)
		(adView.parent as? ViewGroup)?.removeView(adView)
		// The view is first detached from any earlier parent, because a View can have only one
		// parent and addView would otherwise throw IllegalStateException. A null container leaves
		// the view detached but still reports onAdShow.
		container?.addView(adView)
		listener.onAdShow(placement)
	}

	override fun loadAdInView(ad: Any?, container: ViewGroup?, loadCallback: AdLoadCallback, callback: AdViewCallback?) {
		// The ad argument is not used. A fresh load is made, and ForwardingAdListener holds the
		// container and show callback for the ad it receives.
		loadAd(ForwardingAdListener(loadCallback, this, container, callback))
	}

	override fun destroy() {
		nativeSlot.callback = null
	}

	override fun finish() {
		nativeSlot.callback = null
		nativeSlot.adsList.clear()
	}

	override fun pause() {}

	override fun resume() {}

	companion object {
		private const val TAG = "adapi-aplv-Nat"
	}
}
