/*
 * Holds a lazily created, process-wide MigrationPreferences whose getPreferences opens the
 * preferences named "sp_migrate_config" through the inherited openPreferences.
 */
package analytics2;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.AppPreferences;

public final class MigrationHelper {
    public static MigrationHelper helperInstance;

    public static final class MigrationPreferences extends AppPreferences {
        public static MigrationPreferences instance;
        public final Context appContext;

        public MigrationPreferences(Context context) {
            Context applicationContext = context.getApplicationContext();
            // Keeps the application context so the singleton does not hold on to the caller's
            // context, falling back to that context when getApplicationContext returns null.
            this.appContext = applicationContext != null ? applicationContext : context;
        }

        /**
         * Double-checked creation: only the first caller's context is used, and the contexts of
         * later calls are ignored.
         */
        public static MigrationPreferences getInstance(Context context) {
            if (instance == null) {
                synchronized (MigrationPreferences.class) {
                    if (instance == null) {
                        instance = new MigrationPreferences(context);
                    }
                }
            }
            return instance;
        }

        @Override
        public final SharedPreferences getPreferences() {
            return openPreferences(this.appContext, "sp_migrate_config");
        }
    }
}
