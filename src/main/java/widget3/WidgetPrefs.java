/*
 * Holds one process-wide instance, created on first use, that reads and writes the
 * sp_widget_provider SharedPreferences.
 */
package widget3;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.AppPreferences;

public final class WidgetPrefs extends AppPreferences {
    public static WidgetPrefs instance;

    public final Context appContext;

    /**
     * The context from the first call creates the instance; contexts passed later are ignored.
     */
    public static WidgetPrefs obtain(Context context) {
        if (instance == null) {
            synchronized (WidgetPrefs.class) {
                if (instance == null) {
                    instance = new WidgetPrefs(context);
                }
            }
        }

        return instance;
    }

    public WidgetPrefs(Context context) {
        Context app = context.getApplicationContext();
        // Prefers the application context so the singleton does not keep a shorter-lived context
        // alive; it falls back to the given context if none exists.
        appContext = app != null ? app : context;
    }

    @Override
    public SharedPreferences getPreferences() {
        return AppPreferences.loadPreferences(appContext, "sp_widget_provider");
    }
}
