/*
 * Reads and writes flags in the "setting" SharedPreferences through the application context
 * captured when the class loads. getSaveType turns any stored value other than 0 or 1 into 0. Tag
 * flags are kept per tag under a "tag_new_" prefix and read false until setTagNew runs.
 */
package image;

import android.content.Context;

import androidx.annotation.NonNull;

import app.base.WidgetApplication;

public final class SettingsPrefs {
    /**
     * Read when the class initializes, so WidgetApplication.instance must already be set.
     */
    public static final Context appContext = WidgetApplication.instance;

    public static int getSaveType() {
        var mSP = appContext.getSharedPreferences("setting", 0);
        var saveType = mSP.getInt("SAVE_TYPE", 0);
        if (saveType != 0 && saveType != 1) {
            return 0;
        } else {
            return saveType;
        }
    }

    @NonNull
    public static Boolean isTagNew(@NonNull String tag) {
        var mSP = appContext.getSharedPreferences("setting", 0);
        return mSP.getBoolean("tag_new_".concat(tag), false);

    }

    public static void setTagNew(@NonNull String tag) {
        var mSP = appContext.getSharedPreferences("setting", 0);
        // commit() writes synchronously, so the flag is stored by the time this method returns.
        mSP.edit().putBoolean("tag_new_".concat(tag), true).commit();
    }

}
