package app.ads.loaders

import android.view.ViewGroup
import app.ads.errors.AdLoadError
import app.logging.Logger
import com.ads.base.AdErrorCode
import com.ads.base.AdLoadCallback
import com.ads.base.AdSlot
import com.ads.base.AdViewCallback

/**
 * Load callback used by loadAndShow. It forwards every event to the optional delegate and, once an
 * ad loads, shows it through the interstitial adapter.
 */
class ForwardingAdListener(
	private val delegate: AdLoadCallback?,
	private val interstitial: InterstitialAdapter,
	private val container: ViewGroup?,
	private val callback: AdViewCallback?,
) : AdLoadCallback {
	override fun onAdLoaded(placement: AdSlot?, ad: Any) {
		delegate?.onAdLoaded(placement, ad)
		// The delegate hears of the load before the show is tried. Show failures go to callback,
		// not to the delegate.
		interstitial.show(ad, container, callback)
	}

	override fun onAdError(placement: AdSlot?, error: AdLoadError) {
		Logger.e("LoadAndShow", "onAdError [${placement?.adName}]")
		delegate?.onAdError(placement, error)
	}

	override fun onAdFailed(placement: AdSlot?, code: AdErrorCode) {
		delegate?.onAdFailed(placement, code)
	}

	override fun onAdClosed(placement: AdSlot?) {
		delegate?.onAdClosed(placement)
	}
}
