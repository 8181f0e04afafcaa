/*
 * Singleton SharedPreferences wrapper for step-counting state, backed by the sp_widget_step_count
 * file under the application context.
 */
package app.widget3;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.AppPreferences;

public final class StepPreferences extends AppPreferences {

    public static StepPreferences instance;

    public final Context appContext;

    public StepPreferences(Context context) {
        Context temp = context.getApplicationContext();
        // Falls back to the given context when it has no application context.
        appContext = temp != null ? temp : context;
    }

    /**
     * The first caller's context fixes the instance; contexts passed on later calls are ignored.
     */
    public static StepPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (StepPreferences.class) {
                if (instance == null) {
                    instance = new StepPreferences(context);
                }
            }
        }
        return instance;
    }

    @Override
    public final SharedPreferences getPreferences() {
        return AppPreferences.getSharedPreferences(appContext, "sp_widget_step_count");
    }
}
