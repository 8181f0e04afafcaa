/*
 * Default policy and shared base for every vendor policy. The constructor fills a map from generic
 * app keys to arrays of candidate packages. Subclasses extend the map by overriding
 * registerPackages and calling super first, so their later entries replace the base ones, and
 * resolvePackages reads the result. The permission and pin-widget checks gate on API level.
 */
package vendor.compat;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

import compat.AlarmCompat;

public class BasePolicy implements Policy {
    public HashMap replacements;

    public BasePolicy() {
        // This overridable method runs from the constructor, so subclass fields still hold their
        // defaults while it runs.
        registerPackages();
    }

    @Override
    public final String[] resolvePackages(String str) {
        HashMap hashMap = this.replacements;
        if (hashMap != null && hashMap.containsKey(str)) {
            return (String[]) this.replacements.get(str);
        }
        // Unknown keys resolve to themselves: "reader" here yields a one-element array holding
        // "reader", since the base registers no such key.
        return new String[]{str};
    }

    @Override // Policy
    public boolean isCustomRom() {
        return false;
    }

    @Override // Policy
    public boolean isPermissionAvailable(Context context, String str) {
        // False only for activity recognition below API 29; any other name, including null, is
        // available.
        return !TextUtils.equals(str, "android.permission.ACTIVITY_RECOGNITION") || Build.VERSION.SDK_INT >= 29;
    }

    @Override
    public boolean isPinWidgetSupported(Context context) {
        if (context == null) {
            return false;
        }
        // Pin requests exist from API 26; earlier releases always answer false.
        if (Build.VERSION.SDK_INT >= 26) {
            return ((AppWidgetManager) AlarmCompat.getAppWidgetManager(context)).isRequestPinAppWidgetSupported();
        }
        return false;
    }

    public void registerPackages() {
        addPackageMapping("com.android.dialer", "com.google.android.dialer");
        addPackageMapping("com.android.mms", "com.google.android.apps.messaging");
        addPackageMapping("com.android.browser", "com.android.chrome");
        addPackageMapping("com.android.calendar", "com.google.android.calendar");
        addPackageMapping("com.android.deskclock", "com.google.android.deskclock");
        addPackageMapping("videos", "com.google.android.youtube");
        addPackageMapping("com.android.gallery3d", "com.google.android.apps.photos");
        addPackageMapping("com.android.camera2", "com.google.android.GoogleCamera");
        addPackageMapping("com.android.music", "com.google.android.music");
        addPackageMapping("theme", "com.samsung.android.themecenter");
    }

    /**
     * Varargs keep candidate order; a later call with the same key replaces the whole array rather
     * than appending.
     */
    public final void addPackageMapping(String str, String... strArr) {
        if (this.replacements == null) {
            this.replacements = new HashMap();
        }
        this.replacements.put(str, strArr);
    }

    @Override
    public boolean isVendorDevice() {
        return true;
    }

    @Override // Policy
    public boolean isPermissionAllowed(Context context, String str) {
        // False only for fine location on API 31 and above.
        return Build.VERSION.SDK_INT < 31 || !TextUtils.equals(str, "android.permission.ACCESS_FINE_LOCATION");
    }
}
