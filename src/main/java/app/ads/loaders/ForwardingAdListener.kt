/*
 * Load callback that passes each load event on to an optional delegate. Once an ad has loaded, it
 * right away asks the given controller to show that ad in the container, reporting through the
 * view callback.
 */
package app.ads.loaders

import android.view.ViewGroup
import aderror.AdLoadError
import logging.Logger
import com.ads.base.AdErrorCode
import com.ads.base.AdLoadCallback
import com.ads.base.AdSlot
import com.ads.base.AdViewCallback

class ForwardingAdListener(
	private val delegate: AdLoadCallback?,
	private val interstitial: AdController,
	private val container: ViewGroup?,
	private val callback: AdViewCallback?,
) : AdLoadCallback {
	override fun onAdLoaded(placement: AdSlot?, ad: Any?) {
		delegate?.onAdLoaded(placement, ad)
		// Runs after the delegate is told, so the delegate sees the loaded ad before showing
		// starts.
		interstitial.showAd(ad, container, callback)
	}

	override fun onLoadFailed(placement: AdSlot?, error: AdLoadError) {
		Logger.e("LoadAndShow", "onAdError [${placement?.name}]")
		delegate?.onLoadFailed(placement, error)
	}

	override fun onLoadError(placement: AdSlot?, code: AdErrorCode) {
		delegate?.onLoadError(placement, code)
	}

	override fun onLoadStart(placement: AdSlot?) {
		delegate?.onLoadStart(placement)
	}
}
