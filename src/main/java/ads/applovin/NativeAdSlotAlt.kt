/*
 * Has the same shape as NativeAdSlot but its own item type, so items from the two holders never
 * mix.
 */
package ads.applovin

import com.ads.base.AdSlot
import com.ads.base.AdViewCallback
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView

class NativeAdSlotAlt(val adPlacement: AdSlot) {
    data class NativeAdItemAlt(val nativeAdView: MaxNativeAdView?, val ad: MaxAd?) {
        override fun toString(): String {
            return "NativeAd(nativeAdView=$nativeAdView, ad=$ad)"
        }
    }

    companion object {
        /**
         * Only a NativeAdItemAlt passes; a NativeAdSlot.NativeAdItem with the same fields still
         * returns false.
         */
        fun isValid(ad: Any?): Boolean {
            return ad != null && ad is NativeAdItemAlt && ad.ad != null && ad.nativeAdView != null
        }
    }

    var loader: MaxNativeAdLoader? = null
    var callback: AdViewCallback? = null
    val adsList by lazy { ArrayList<NativeAdItemAlt>(1) }
}
