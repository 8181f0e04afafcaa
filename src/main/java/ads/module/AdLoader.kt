/*
 * Loads one ad slot through the adapter registered for AppState.adPlatform, which is resolved once
 * per instance.
 */
package ads.module

import android.content.Context
import android.view.ViewGroup
import common.AppState
import com.ads.base.AdErrorCode
import com.ads.base.AdLoadCallback
import com.ads.base.AdSlot
import com.ads.base.AdViewCallback
import com.ads.base.IAdModuleApiAdapter
import java.util.HashMap
import logging.Logger

class AdLoader(val context: Context, val adPlacement: AdSlot) {
    private val adapters = HashMap<AdPlacement, IAdModuleApiAdapter>()
    /**
     * Null when no adapter is registered for the current platform or the adapter returns no
     * loader; being a val, it stays null for this instance.
     */
    @JvmField val loaderChain = AdModuleRegistry.getAdapter(AppState.adPlatform)
        ?.loaderFor(context, adPlacement)

    fun load(parent: ViewGroup?, callback: AdLoadCallback, viewCallback: AdViewCallback) {
        // Without a loader only viewCallback hears of it, as InitFail; callback is never called on
        // this path.
        if (loaderChain == null) {
            viewCallback.onShowError(adPlacement, AdErrorCode.InitFail)
            Logger.e("adapi", "not found ${AppState.adPlatform} ad loader")
            return
        }
        loaderChain.loadAdInView(null, parent, callback, viewCallback)
    }
}
