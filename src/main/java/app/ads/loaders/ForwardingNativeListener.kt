/*
 * Load callback that passes each load event on to an optional delegate. After a successful load it
 * hands the ad, container and view callback to the NativeAdapter's showAd, so one load leads
 * straight into one show attempt.
 */
package app.ads.loaders

import android.view.ViewGroup
import aderror.AdLoadError
import logging.Logger
import com.ads.base.AdErrorCode
import com.ads.base.AdLoadCallback
import com.ads.base.AdSlot
import com.ads.base.AdViewCallback

class ForwardingNativeListener(
	private val delegate: AdLoadCallback?,
	private val nativeAdapter: NativeAdapter,
	private val container: ViewGroup?,
	private val callback: AdViewCallback?,
) : com.ads.base.AdLoadCallback {

	override fun onAdLoaded(placement: AdSlot?, ad: Any?) {
		delegate?.onAdLoaded(placement, ad)
		nativeAdapter.showAd(ad, container, callback)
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
