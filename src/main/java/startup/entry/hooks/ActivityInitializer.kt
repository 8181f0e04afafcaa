/*
 * Starts the app's components from an entry activity when the stored flag allows it.
 */
package startup.entry.hooks

import android.app.Activity
import app.base.MagicWidgetPrefs
import app.base.WidgetApplication

/**
 * Runs before an entry activity's super.onCreate. When the activity is reached without the splash
 * (a restored task), the app's components are started here once the user has agreed; starting them
 * again does nothing.
 */
object ActivityInitializer {

    @JvmStatic
    fun init(activity: Activity) {
        // The application comes from the activity, or else from WidgetApplication.getInstance().
        // With neither available, nothing happens.
        val application = activity.application as? WidgetApplication ?: WidgetApplication.getInstance() ?: return
        // Components are registered only when isIail() returns true.
        if (MagicWidgetPrefs.getInstance(activity).isIail()) {
            application.registerAppComponents()
        }
    }
}
