package ads.module

import android.content.Context
import android.view.ViewGroup
import app.tasks.ActivityLauncher
import com.ads.base.AdErrorCode
import com.ads.base.AdLoadCallback
import com.ads.base.AdSlot
import com.ads.base.AdViewCallback
import com.ads.base.IAdModuleApiAdapter
import java.util.HashMap
import log.Logger

class AdLoader(val context: Context, val adPlacement: AdSlot) {
    private val adapters = HashMap<AdPlacement, IAdModuleApiAdapter>()
    /**
     * Resolved once, when the loader is built; a later change of the current placement doesn't
     * affect this loader.
     */
    val loaderChain = AdModuleRegistry.getAdapter(ActivityLauncher.currentAdPlacement)
        ?.createLoaderChain(context, adPlacement)

    fun load(parent: ViewGroup, callback: AdLoadCallback, viewCallback: AdViewCallback) {
        // With no adapter chain, only viewCallback hears about it (InitFail); callback is never
        // called.
        if (loaderChain == null) {
            viewCallback.onLoadFailed(adPlacement, AdErrorCode.InitFail)
            Logger.e("adapi", "not found ${ActivityLauncher.currentAdPlacement} ad loader")
            return
        }
        loaderChain.loadAdInView(null, parent, callback, viewCallback)
    }
}
