/*
 * Passes the application and the config into AdjustTracker's static fields. Setting application
 * writes appContext and marks it present. Setting config builds a RemoteConfig from it. isEnabled
 * needs both of these and the main process.
 */
package sdk

import android.app.Application
import app.ads2.AdjustTracker
import app.ads2.RemoteConfig

/**
 * The application's handle on the reporting SDK of app.ads2 (AdjustTracker): it takes the
 * application and the config before SdkStarter.start().
 */
object SdkCore {

    /**
     * Reads null until a non-null application has been set. Assigning null is ignored and keeps
     * the earlier one.
     */
    var application: Application?
        get() = if (hasApplication) AdjustTracker.appContext else null
        set(value) {
            if (value != null) {
                AdjustTracker.appContext = value
                hasApplication = true
            }
        }

    private var hasApplication = false

    var config: SdkConfig? = null
        set(value) {
            field = value
            // A null config clears this field but leaves AdjustTracker's earlier remoteConfig in
            // place.
            if (value != null) {
                AdjustTracker.remoteConfig = RemoteConfig(
                    token = value.token,
                    logEnabled = value.logEnabled,
                    onReady = value.onReady
                )
            }
        }

    /** The app's version name, "" when unknown. */
    fun getVersionName(): String {
        val app = application ?: return ""
        return try {
            // A missing package or a null versionName both end up as "".
            app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /** The SDK runs in the app's main process only. */
    fun isEnabled(): Boolean = hasApplication && config != null && AdjustTracker.isMainProcess

    fun trackEvent(event: String, params: Map<String, Any?>?) {
        AdjustTracker.trackEvent(event, params)
    }
}
