/*
 * Loads native ads for one slot through a NativeAdSlotAlt, which keeps the loader and a list of
 * loaded ads, and shows a loaded ad by putting its view into a container. loadAd runs a chain of
 * checks; each failed check reports one AdErrorCode and stops. If all pass, loadAd returns the
 * first cached ad when it is valid, or starts a MaxNativeAdLoader load whose results arrive
 * through NativeAdListener2. showAd validates the ad, wraps the view callback in
 * ProgressListenerSet, stores it on the slot and moves the ad view into the container.
 * loadAdInView chains load and show via ForwardingNativeListener, and the lifecycle methods do
 * nothing.
 */
package app.ads.loaders

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import ads.adapter.AdPrerequisiteChecker
import ads.applovin.AdSlotRegistry
import ads.applovin.NativeAdListener2
import ads.applovin.NativeAdSlotAlt
import aderror.AdException
import aderror.AdLoadError
import logging.Logger
import app.util.ListUtils
import com.ads.base.AdErrorCode
import com.ads.base.AdLoadCallback
import com.ads.base.AdSlot
import com.ads.base.AdViewCallback
import com.applovin.mediation.nativeAds.MaxNativeAdLoader

class NativeAdapter(mContext: Context, mAdPlacement: AdSlot) :
	AdController() {
	private val context: Context? = mContext
	private val placement: AdSlot? = mAdPlacement

	private val logTag = "adapi-aplv-natLoader"

	init {
		Bundle()
	}

	private val nativeLoader = NativeAdSlotAlt(mAdPlacement)

	override fun loadAd(loadCallback: AdLoadCallback) {
		val tag = logTag
		val ctx = context
		if (ctx == null) {
			Logger.e(tag, "load ContextIsNull")
			loadCallback.onLoadError(placement, AdErrorCode.ContextIsNull)
			return
		}
		if (ctx !is Activity) {
			Logger.e(tag, "load ContextIsWrong")
			loadCallback.onLoadError(placement, AdErrorCode.ContextIsWrong)
			return
		}
		val ex = ctx as Activity
		if (ex.isFinishing || ex.isDestroyed) {
			Logger.e(tag, "load ActivityIsDestroyed")
			loadCallback.onLoadError(placement, AdErrorCode.ActivityIsDestroyed)
			return
		}
		if (!ListUtils.isNetworkAvailable(ctx)) {
			Logger.e(tag, "load NoNetwork")
			loadCallback.onLoadError(placement, AdErrorCode.NoNetwork)
			return
		}

		// Every result from here on goes through this wrapper, which passes each event to
		// loadCallback.
		val forwarding = ForwardingNativeCallback(loadCallback)

		val adType = nativeLoader.adPlacement
		val slot = AdSlotRegistry.getSlot(adType)
		val adName = adType.name
		if (slot == null) {
			Logger.e("adapi-aplv-Nat", "${adName} NoSid")
			forwarding.onLoadError(adType, AdErrorCode.NoSid)
			return
		}
		if (ex.isFinishing || ex.isDestroyed) {
			Logger.e("adapi-aplv-Nat", "${adName} ActivityIsDestroyed")
			forwarding.onLoadError(adType, AdErrorCode.ActivityIsDestroyed)
			return
		}

		// Loading needs the AppLovin SDK to be initialized for this activity; otherwise
		// InitNotComplete is reported.
		val aid = AdSlotRegistry.isSdkInitialized(ex)
		if (!aid) {
			Logger.e("adapi-aplv-Nat", "${slot.adPlacement} <${slot.adUnitId}> Applovin Ad sdk is not initialized Complete ")
			forwarding.onLoadError(adType, AdErrorCode.InitNotComplete)
			return
		}
		// A non-null code from the prerequisite check stops loading and is reported as it is.
		val code = AdPrerequisiteChecker.check(ex, adType)
		if (code != null) {
			Logger.e("adapi-aplv-Nat", "${slot.adPlacement} <${slot.adUnitId}> cannot show because of ${code.name}")
			forwarding.onLoadError(adType, code)
			return
		}
		// Only the first cached ad is tried. A valid one is reported as loaded with no load-start
		// event, and an invalid one falls through to a fresh load.
		if (nativeLoader.adsList.isNotEmpty()) {
			val ad = nativeLoader.adsList.first()
			val valid = NativeAdSlotAlt.isValid(ad)
			if (valid) {
				Logger.e("adapi-aplv-Nat", "${slot.adPlacement} <${slot.adUnitId}> ad loaded, line[90] ")
				forwarding.onAdLoaded(adType, ad)
				return
			}
		}
		forwarding.onLoadStart(adType)
		// The loader is created once per slot and then reused. The listener is replaced on every
		// load, so only the latest forwarding callback receives results.
		if (nativeLoader.loader == null) {
			val loader = MaxNativeAdLoader(slot.adUnitId, ex)
			nativeLoader.loader = loader
			loader.setPlacement(slot.adPlacement)
		}
		nativeLoader.loader?.setNativeAdListener(NativeAdListener2(slot, nativeLoader, forwarding))
		Logger.e("adapi-aplv-Nat", "${slot.adPlacement} <${slot.adUnitId}> loading ")
		nativeLoader.loader?.loadAd()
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

		// Validity is tested before the slot lookup, so an invalid ad reports AdIsNotReady with
		// the adapter's placement and not through the wrapper.
		val available = NativeAdSlotAlt.isValid(ad)
		if (!available) {
			callback?.onShowError(adType, AdErrorCode.AdIsNotReady)
			return
		}

		val ex = context as Activity
		val listener2 = ProgressListenerSet(callback)
		val slot = nativeLoader.adPlacement
		val slot2 = AdSlotRegistry.getSlot(slot)
		if (slot2 == null) {
			listener2.onShowError(slot, AdErrorCode.NoSid)
			return
		}
		if (ex.isFinishing || ex.isDestroyed) {
			listener2.onShowError(slot, AdErrorCode.ActivityIsDestroyed)
			return
		}
		if (!NativeAdSlotAlt.isValid(ad)) {
			listener2.onShowError(slot, AdErrorCode.AdIsNotReady)
			return
		}

		// The wrapped callback is stored on the slot before the view is attached.
		nativeLoader.callback = listener2

		try {
			// The cast throws for any other ad type; the catch below reports that through
			// onShowFailed with the exception's message.
			val nativeAdItem = ad as NativeAdSlotAlt.NativeAdItemAlt
			val adView: View? = nativeAdItem.nativeAdView
			if (adView != null) {
				// A view can have only one parent, so it is detached from any earlier container
				// first. With a null container the view is only detached, yet onAdShow is still
				// reported.
				if (adView.getParent() != null && adView.getParent() is ViewGroup) {
					val viewGroup = adView.getParent() as ViewGroup
					viewGroup.removeView(adView)
				}
				container?.addView(adView)
				listener2.onAdShow(slot)
				Logger.e("adapi-aplv-Nat", " <${slot2.adPlacement}> ad show")
			} else {
				listener2.onShowFailed(slot, AdException("nativeAdView is null"))
			}
		} catch (e: Exception) {
			listener2.onShowFailed(slot, AdException(e.message?:"show native fail"))
		}
	}

	override fun loadAdInView(ad: Any?, container: ViewGroup?, loadCallback: AdLoadCallback, callback: AdViewCallback?) {
		loadAd(ForwardingNativeListener(loadCallback, this, container, callback))
	}

	override fun destroy() {
	}

	override fun finish() {
	}

	override fun pause() {
	}

	override fun resume() {
	}

	/**
	 * Load callback that passes each of the four load events to an optional delegate unchanged; a
	 * null delegate drops them.
	 */
	class ForwardingNativeCallback(private val delegate: AdLoadCallback?) : AdLoadCallback {
		override fun onLoadError(placement: AdSlot?, code: AdErrorCode) {
			delegate?.onLoadError(placement, code)
		}

		override fun onLoadStart(placement: AdSlot?) {
			delegate?.onLoadStart(placement)
		}

		override fun onAdLoaded(placement: AdSlot?, ad: Any?) {
			delegate?.onAdLoaded(placement, ad)
		}

		override fun onLoadFailed(placement: AdSlot?, error: AdLoadError) {
			delegate?.onLoadFailed(placement, error)
		}
	}

	/**
	 * Show callback of one shown native ad; forwards every event to the optional delegate.
	 */
	class ProgressListenerSet(private val delegate: AdViewCallback?) : AdViewCallback {
		override fun onShowError(placement: AdSlot?, code: AdErrorCode) {
			delegate?.onShowError(placement, code)
		}

		override fun onAdShow(placement: AdSlot?) {
			delegate?.onAdShow(placement)
		}

		override fun onAdClick(placement: AdSlot?) {
			delegate?.onAdClick(placement)
		}

		override fun onAdClose(placement: AdSlot?) {
			delegate?.onAdClose(placement)
		}

		override fun onShowFailed(placement: AdSlot?, exception: AdException) {
			delegate?.onShowFailed(placement, exception)
		}
	}
}
