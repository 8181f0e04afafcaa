/*
 * Reads the stored font list from the "sp_pipe_o" preferences file. DataPipeListener writes
 * network responses into the same file and key. getFontPipeValue creates the shared
 * FontPipePreferences singleton on first use under a class lock and returns an empty string until
 * a response has been saved.
 */
package app.location2;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.AppPreferences;

public final class FontPipeConfig {

    /** The key the foreign channel's font list is kept under, whatever app key it is registered with. */
    public static final String FONTS_KEY = "6038c087e4b01e735111834b";

    public static String getFontPipeValue(Context context) {
        // Has the same text as FONTS_KEY, so this read sees what DataPipeListener stores.
        final String KEY = "6038c087e4b01e735111834b";
        final String DEF = "";
        if (FontPipePreferences.instance == null) {
            synchronized (FontPipePreferences.class) {
                if (FontPipePreferences.instance == null) {
                    FontPipePreferences.instance = new FontPipePreferences(context);
                }
            }
        }
        return FontPipePreferences.instance.getString(KEY, DEF);
    }

    public static final class FontPipePreferences extends AppPreferences {

        public static FontPipePreferences instance;
        public final Context appContext;

        public FontPipePreferences(Context context) {
            Context c = context.getApplicationContext();
            // The application context keeps the static singleton from holding an Activity. The
            // given context is the fallback when getApplicationContext returns null.
            appContext = c != null ? c : context;
        }

        @Override
        public final SharedPreferences getPreferences() {
            return AppPreferences.openPreferences(appContext, "sp_pipe_o");
        }
    }
}
