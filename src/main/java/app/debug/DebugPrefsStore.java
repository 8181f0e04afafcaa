/*
 * A lazily created singleton over the "sp_debug" preferences file. Each getPreferences call
 * reopens the file through AppPreferences.openPreferences with the stored context.
 */
package app.debug;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.AppPreferences;

public final class DebugPrefsStore extends AppPreferences {

    public static DebugPrefsStore instance = null;
    public final Context context;

    public static DebugPrefsStore getInstance(Context context) {
        if (instance == null) {
            // Double-checked locking: only the first caller's context is used, and later contexts
            // are ignored.
            synchronized (DebugPrefsStore.class) {
                if (instance == null) {
                    instance = new DebugPrefsStore(context);
                }
            }
        }
        return instance;
    }

    public DebugPrefsStore(Context context) {
        // The application context is kept when available, so the singleton does not hold on to the
        // caller's activity or service.
        Context applicationContext = context.getApplicationContext();
        this.context = (applicationContext != null) ? applicationContext : context;
    }

    @Override
    public final SharedPreferences getPreferences() {
        return openPreferences(context, "sp_debug");
    }
}
