package ads.module

import ads.adapter.AdModuleApiAdapterImpl
import android.content.Context
import common.AppState
import com.ads.base.AdSlot
import com.ads.base.IAdModuleApiAdapter
import java.util.HashMap

/**
 * Builds an adapter for each placement once, on first use of the registry; placements whose
 * adapter isn't in the map make every lookup below return null.
 */
object AdModuleRegistry {

    @JvmField
    val adapters = HashMap<AdPlacement, IAdModuleApiAdapter>()

    init {
        registerAdapter(AdPlacement.AD_CN) // ZhModuleApi
        registerAdapter(AdPlacement.AD_GP) // AdModuleApi
    }

    @JvmStatic
    fun registerAdapter(placement: AdPlacement) {
        when (placement) {
            AdPlacement.AD_CN -> {
                // The China ad module is not part of this (Google Play) version, so this placement
                // stays unregistered and its callers take their "not found" path.

            }

            AdPlacement.AD_GP -> {
                try {
                    adapters[placement] = (AdModuleApiAdapterImpl.Factory.create())
                } catch (ignore: Throwable) {
                }
            }

            else -> {
            }
        }
    }

    @JvmStatic
    fun getAdapter(placement: AdPlacement?): IAdModuleApiAdapter? {
        // A null placement or an unregistered one both yield null.
        return placement?.let { adapters[placement] }
    }

    @JvmStatic
    fun createLoader(context: Context, adPlacement: AdSlot): AdLoader {
        return AdLoader(context = context, adPlacement = adPlacement)
    }

    /**
     * Whether the ad config switches the slot's ads on; false with a null context, a null slot or
     * no adapter for the current placement.
     */
    @JvmStatic
    fun isSwitchOn(context: Context?, adPlacement: AdSlot?): Boolean {
        return context?.let { adPlacement?.let { getAdapter(AppState.adPlatform)?.isSwitchOn(context, adPlacement) } } ?: false
    }

    @JvmStatic
    fun isPaused(context: Context?, adPlacement: AdSlot?): Boolean {
        // The adapter comes from the current launcher placement, not from adPlacement; a null
        // context or no adapter gives false.
        return context?.let { adPlacement?.let { getAdapter(AppState.adPlatform)?.isPaused(context, adPlacement) } } ?: false
    }
}
