/*
 * Decides the default data-collection flag once, at construction. A value stored in the
 * preferences file wins. Otherwise the manifest meta-data entry under the same key is used. If
 * neither exists, or the package lookup fails, the flag stays true. The options and context are
 * kept in public fields.
 */
package app.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;

import app.compat.ContextCompatLib;

import app.options.CollectionOptions;

/** Reads the Firebase data collection default flag from preferences or manifest metadata. */
public final class DataCollectionConfig {
    public final boolean dataCollectionEnabled;
    public final CollectionOptions options;
    public final Context appContext;

    public DataCollectionConfig(Context context, String persistenceKey, CollectionOptions options) {
        // From API 24 the preferences are read through a device-protected storage context, which
        // can be read before the user unlocks the device.
        if (Build.VERSION.SDK_INT >= 24)
            context = ContextCompatLib.createDeviceProtectedStorageContext(context);
        this.appContext = context;
        // Mode 0 is MODE_PRIVATE. Each persistenceKey gets its own file; for example, key "abc"
        // reads "com.google.firebase.common.prefs:abc".
        SharedPreferences sharedPreferences =
                this.appContext.getSharedPreferences(
                        "com.google.firebase.common.prefs:" + persistenceKey, 0);
        this.options = options;
        boolean dataCollectionEnabled = true;
        // contains is checked first because getBoolean's default cannot tell a stored true from a
        // missing entry.
        if (sharedPreferences.contains("firebase_data_collection_default_enabled"))
            dataCollectionEnabled =
                    sharedPreferences.getBoolean("firebase_data_collection_default_enabled", true);
        else
        {
            // A NameNotFoundException is swallowed, which leaves the flag at true.
            try
            {
                PackageManager packageManager = this.appContext.getPackageManager();
                if (packageManager != null)
                {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.appContext.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null)
                    {
                        BaseBundle metaData;
                        metaData = applicationInfo.metaData;

                        // A missing bundle or key leaves the default true.
                        if ((metaData != null) && (metaData.containsKey("firebase_data_collection_default_enabled")))
                            dataCollectionEnabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                    }
                }
            }
            catch (PackageManager.NameNotFoundException e)
            { }
        }
        this.dataCollectionEnabled = dataCollectionEnabled;
    }

}
