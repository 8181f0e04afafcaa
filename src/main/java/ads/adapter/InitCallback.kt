/*
 * Logs, once an ad SDK finishes initializing, whether the adapter now reports itself initialized
 * for the activity that started it.
 */
package ads.adapter

import android.app.Activity
import com.ads.base.AdInitListener
import logging.Logger

/**
 * Told when the ad SDK that initSdk started for activity is ready.
 */
class InitCallback(val adapter: AdModuleApiAdapterImpl, val activity: Activity) : AdInitListener {
    override fun onInitialized() {
        Logger.i("adapi", "ad sdk initialized, is ready: ${adapter.isInitialized(activity)}")
    }
}
