/*
 * A no-argument function object: each call logs one analytics event whose bundle holds "sdk" =
 * "ready".
 */
package base

import android.os.Bundle
import app.main.Analytics

/**
 * Runs once the reporting SDK has its config: the app logs that the SDK is ready.
 */
object SdkEventReporter : () -> Unit {
    override fun invoke() {
        val bundle = Bundle()
        bundle.putString("sdk", "ready")
        Analytics.logEvent(bundle)
    }
}
