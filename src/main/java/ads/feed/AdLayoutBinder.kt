/*
 * Holds an ad view type and declares the listener through which ad load, render, show, click,
 * impression, failure and extra-data events reach the feed, tagged with a list position.
 */
package ads.feed

import aderror.AdLoadError
import android.view.ViewGroup
import com.ads.base.AdErrorCode
import com.ads.base.AdSlot
import com.ads.base.AdViewType

class AdLayoutBinder(val adLayoutType: AdViewType) {

    interface AdLayoutListener {

        /**
         * Both load-error and show-error codes arrive here, so a non-null errorCode signals an
         * error.
         */
        fun onAdLoaded(adSlot: AdSlot?, errorCode: AdErrorCode?)
        fun onAdClicked(adSlot: AdSlot?, position: Int)

        fun onAdShown(
            adItem: AdInfo?,
            listPosition: Int
        )

        fun onAdFailed(adSlot: AdSlot?, error: AdLoadError?, position: Int)
        fun onAdRendered(adSlot: AdSlot?, adNakedView: AdInfo?,position: Int,adView: ViewGroup?)
        fun onAdImpression(adSlot: AdSlot?, position: Int)

        fun onAdExtraData(adSlot: AdSlot?, data: Any?, listPosition: Int)

    }
}
