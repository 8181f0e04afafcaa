package ads.pipe

import android.content.Context

/**
 * Receives the Google Play build's ad config from the data pipe (ListenerRouter.onDataReceived
 * hands the body to the GP ad module's adapter with this context).
 */
class GpAdDataPipeManager(val context: Context)
