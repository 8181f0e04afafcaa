/*
 * A process-wide preferences store, reached through getInstance, that reads and writes the
 * "sp_mw_key_value" file.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.AppPreferences;

/**
 * The store of the user's answers at the first start (the agreement dialog's "k_uapy"), in its own
 * preferences file. One instance per process, on the application context.
 */
public final class KeyValueStore extends AppPreferences {

    private static volatile KeyValueStore instance;

    private final Context appContext;

    private KeyValueStore(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity. The
        // given context is used only when getApplicationContext() returns null.
        Context app = context.getApplicationContext();
        this.appContext = app == null ? context : app;
    }

    public static KeyValueStore getInstance(Context context) {
        // Double-checked locking on a volatile field. Only the first caller's context is ever
        // used.
        if (instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    instance = new KeyValueStore(context);
                }
            }
        }
        return instance;
    }

    @Override
    public SharedPreferences getPreferences() {
        // The file is opened through AppPreferences.openPrefs on every call.
        return AppPreferences.openPrefs(appContext, "sp_mw_key_value");
    }
}
