/*
 * Reads one string from the "sp_pipe_d" preferences file. getDataPipeValue creates the
 * process-wide PipePreferences singleton on first use with double-checked locking, then returns
 * the value stored under its key. It returns an empty string when nothing has been saved.
 */
package app.location2;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.AppPreferences;

public final class DataPipeConfig {

    /** The key the domestic channel's font list is kept under, whatever app key it is registered with. */
    public static final String FONTS_KEY = "6038c05de4b01e735111834a";

    public static String getDataPipeValue(Context context) {
        final String KEY = "6038c05de4b01e735111834a";
        final String DEF = "";
        // The first caller's context decides which context the singleton keeps, and later contexts
        // are ignored.
        if (PipePreferences.instance == null) {
            synchronized (PipePreferences.class) {
                if (PipePreferences.instance == null) {
                    PipePreferences.instance = new PipePreferences(context);
                }
            }
        }
        return PipePreferences.instance.getString(KEY, DEF);
    }

    public static final class PipePreferences extends AppPreferences {

        public static PipePreferences instance;
        public final Context appContext;

        public PipePreferences(Context context) {
            // The application context is kept so the static singleton does not hold an Activity.
            // The passed context is used only when getApplicationContext returns null.
            Context c = context.getApplicationContext();
            appContext = c != null ? c : context;
        }

        @Override
        public final SharedPreferences getPreferences() {
            return AppPreferences.openPreferences(appContext, "sp_pipe_d");
        }
    }
}
