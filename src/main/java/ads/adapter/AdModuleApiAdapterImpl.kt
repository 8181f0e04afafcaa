/*
 * Implements IAdModuleApiAdapter by routing each request to a helper. Per-slot switch and pause
 * checks read AdPrefsManager preferences, and loader chains come from ChainedAdLoader.buildChain.
 * SDK start-up goes through AppLovinSdk with an InitCallback wrapped in MultiCallback, and scene
 * dispatch is handed to TaskExecutor as a DispatchTask. The class keeps no fields, so
 * Factory.create can return a new instance each time. finishAds rebuilds the chain for a fixed set
 * of slots and calls finish on each AdController it yields.
 */
package ads.adapter

import ads.applovin.AdSlotRegistry
import ads.applovin.MultiCallback
import adview.AdView
import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.ads.base.AdDefaultPosition
import com.ads.base.AdSlot
import com.ads.base.AdViewType
import com.ads.base.IAdModuleApiAdapter
import com.ads.gp.applovin.mediation.adapter.AlgorixMediationAdapter
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import app.ads.loaders.AdController
import app.tasks.DispatchTask
import executor.TaskExecutor

class AdModuleApiAdapterImpl : IAdModuleApiAdapter {

    override fun finishAds(activity: Activity) {
        // Only these slots are finished; slots not listed here are left untouched.
        val ADS = arrayOf(
            AdSlot.MATERIAL_INCENTIVE,
            AdSlot.DAILY_WORD,
            AdSlot.ASTRONOMY,
            AdSlot.MAGIC_COINS_VIDEO,
            AdSlot.IMAGE_INTERSTITIAL,
            AdSlot.FREE_IMAGE_INCENTIVE,
            AdSlot.USE_WALLPAPER_INCENTIVE,
            AdSlot.USE_SUIT_INCENTIVE,
            AdSlot.FREE_ACTIVITY_INCENTIVE
        )
        ADS.forEach {
            // A new chain is built for each slot from the current SDK preferences, and finish is
            // called on the AdController entries it holds.
            val loaders = ChainedAdLoader.buildChain(activity, it).loaders
            loaders.forEach { loader ->
                if (loader is AdController) {
                    loader.finish()
                }
            }
        }
    }

    override fun initSdk(activity: Activity?) {
        // A null activity skips initialisation entirely, so the InitCallback is never created or
        // invoked.
        activity?.let {
            val listener = InitCallback(this, it)
            initAlgorixSdk(it, listener)
        }
    }

    //algorix init sdk
    private fun initAlgorixSdk(activity: Activity, listener: InitCallback) {
        val application = activity.application
        // Initialisation only proceeds when the activity has an application; otherwise nothing
        // happens and the listener is never called.
        if (application != null) {
            val appKey = "YOUR_APPLOVIN_SDK_KEY"
            val initConfig =
                AppLovinSdkInitializationConfiguration.builder(appKey, application)
                    .setMediationProvider(
                        "algorix"
                    ).build()
            // The listener reaches initialize only through the MultiCallback wrapper passed as the
            // completion callback.
            AppLovinSdk.getInstance(application)
                .initialize(initConfig, MultiCallback(listener))
            AlgorixMediationAdapter(AppLovinSdk.getInstance(application))
        }
    }

    override fun isSwitchOn(context: Context?, slot: AdSlot): Boolean {
        return context?.let {
            // Reads a boolean under a prefixed slot.key; a missing key or a null context both
            // count as switched on.
            AdPrefsManager.getInstance(it).prefs().getBoolean("k_adsw" + slot.key, true)
        } ?: true
    }

    override fun isPaused(context: Context?, slot: AdSlot): Boolean {
        return context?.let {
            // True only while the current time is before the stored pause end; for example, an end
            // 1000 ms ahead returns true, and a null context returns false.
            System.currentTimeMillis() < AdPrefsManager.getInstance(it).getPauseEndTime(slot)
        } ?: false
    }

    override fun createAdView(
        activity: Activity,
        slot: AdSlot,
        recyclerView: RecyclerView,
        adapter: RecyclerView.Adapter<*>,
        type: AdViewType,
        pos: AdDefaultPosition
    ): AdView {
        return AdView(activity, slot, recyclerView, adapter, type, pos)
    }

    override fun dispatch(context: Context, sceneName: String) {
        // The scene is not handled here; it is wrapped in a DispatchTask and submitted to
        // TaskExecutor.
        TaskExecutor.submit(
            DispatchTask(
                3,
                sceneName,
                context
            )
        )
    }

    override fun loaderFor(context: Context, slot: AdSlot): ChainedAdLoader {
        return ChainedAdLoader.buildChain(context, slot)
    }

    override fun isInitialized(context: Context): Boolean {
        return AdSlotRegistry.isSdkInitialized(context)
    }

    object Factory {
        @JvmStatic
        fun create(): AdModuleApiAdapterImpl {
            return AdModuleApiAdapterImpl()
        }
    }

}
