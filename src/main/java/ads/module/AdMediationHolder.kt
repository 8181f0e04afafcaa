/*
 * Builds a mediated ad view around an existing RecyclerView adapter through the adapter registered
 * for AppState.adPlatform, and wraps the result in a holder. The builder's lateinit fields must
 * all be set before build, or reading them throws; the other fields have defaults. When no
 * platform adapter is found, the holder's mediationAdapter is null.
 */
package ads.module

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import common.AppState
import com.ads.base.AdDefaultPosition
import com.ads.base.AdListener
import com.ads.base.AdSlot
import com.ads.base.AdSpanConfig
import com.ads.base.AdViewType
import com.ads.base.BaseAdView
import logging.Logger

class AdMediationHolder(@JvmField val mediationAdapter: BaseAdView?) {

    class AdMediationBuilder {
        lateinit var originAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
        lateinit var adPlacement: AdSlot
        lateinit var recyclerView: RecyclerView
        lateinit var activity: Activity
        var adListener: AdListener? = null
        var layoutType: AdViewType = AdViewType.TYPE_SMALL_2_5x1
        var spanConfig: AdDefaultPosition? = null
        /**
         * The default lookup reports one column, with each item one span wide.
         */
        var spanSizeLookup: AdSpanConfig = SingleSpanSizeLookup()

        class SingleSpanSizeLookup : AdSpanConfig {
            override fun getSpanCount(): Int = 1

            override fun getSpanSize(position: Int): Int = 1
        }

        fun build(): AdMediationHolder {
            // With no spanConfig, the slot's ordinal picks both default values: ordinal 4 gives
            // AdDefaultPosition(12, 9), ordinal 5 gives (9, 8), and ordinal 0 gives (9, 6).
            val mediation = AdModuleRegistry.getAdapter(AppState.adPlatform)?.createAdView(
                activity, adPlacement, recyclerView, originAdapter, layoutType, spanConfig ?: run {
                    // 未指定时按广告位的序号给出默认位置
                    AdDefaultPosition(
                        when (adPlacement.ordinal) {
                            1, 2, 3 -> 10
                            4 -> 12
                            6, 11 -> 4
                            else -> 9
                        },
                        when (adPlacement.ordinal) {
                            1, 2, 3, 4 -> 9
                            5 -> 8
                            6, 11 -> 5
                            else -> 6
                        }
                    )
                }
            )
            if (mediation == null) {
                Logger.log("adapi", "init sdk error ,not found ${AppState.adPlatform} mediation")
            }
            // The listener and sizer are applied only when a view was created; the holder is
            // returned either way, so callers must null-check mediationAdapter.
            mediation?.apply {
                attachAdListener(this@AdMediationBuilder.adListener)
                this.sizer = this@AdMediationBuilder.spanSizeLookup
            }
            return AdMediationHolder(mediation)
        }
    }
}
