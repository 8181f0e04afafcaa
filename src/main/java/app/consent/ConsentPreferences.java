/*
 * Lazily opens the private "consent_config" SharedPreferences once and caches it in a static
 * field; double-checked locking means concurrent first callers share one instance.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConsentPreferences {
    public static SharedPreferences prefs;
    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            synchronized (ConsentPreferences.class) {
                if (prefs == null) {
                    // Mode 0 is MODE_PRIVATE; the application context is used whichever
                    // component's context is passed in.
                    prefs = context.getApplicationContext().getSharedPreferences("consent_config", 0);
                }
            }
        }
        return prefs;
    }
}
