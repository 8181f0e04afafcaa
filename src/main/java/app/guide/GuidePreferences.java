/*
 * Lazily created, process-wide preferences holder for the guide screens that opens a
 * shared-preferences file named sp_mw_guide.
 */
package app.guide;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.AppPreferences;

public final class GuidePreferences extends AppPreferences {

    public final Context appContext;

    public static GuidePreferences instance;

    public GuidePreferences(Context context) {
        // Keeps the application context where one exists, so the singleton does not hold an
        // activity; otherwise it keeps the given context.
        Context appContext = context.getApplicationContext();
        this.appContext = appContext == null ? context : appContext;
    }

    /**
     * The context from the first call builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static GuidePreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (GuidePreferences.class) {
                if (instance == null) {
                    instance = new GuidePreferences(context);
                }
            }
        }
        return instance;
    }

    @Override
    public final SharedPreferences getPreferences() {
        return AppPreferences.openPrefs(appContext, "sp_mw_guide");
    }
}
