/*
 * Holds the loader, the view callback and the loaded native ads of one placement; NativeAdListener
 * appends to the list.
 */
package ads.applovin

import com.ads.base.AdSlot
import com.ads.base.AdViewCallback
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView

class NativeAdSlot(val adPlacement: AdSlot) {
    data class NativeAdItem(val nativeAdView: MaxNativeAdView?, val ad: MaxAd?) {
        override fun toString(): String {
            return "NativeAd(nativeAdView=$nativeAdView, ad=$ad)"
        }
    }

    companion object {
        fun isValid(ad: Any?): Boolean {
            // Accepts only a NativeAdItem whose ad and view are both set; null, another type or a
            // half-filled item gives false.
            return ad != null && ad is NativeAdItem && ad.ad != null && ad.nativeAdView != null
        }
    }

    var loader: MaxNativeAdLoader? = null
    var callback: AdViewCallback? = null
    val adsList by lazy { ArrayList<NativeAdItem>(1) }
}
