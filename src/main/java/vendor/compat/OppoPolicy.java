/*
 * Policy matched on manufacturer alone, left non-final so another policy can extend it. Several
 * keys map to two candidate packages, kept in the order given. Pinned widgets need API 31 instead
 * of the base API 26.
 */
package vendor.compat;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Build;

import compat.AlarmCompat;

public class OppoPolicy extends BasePolicy {
    @Override
    public final boolean isPinWidgetSupported(Context context) {
        if (context == null) {
            return false;
        }
        // This is the same query as the base check, but releases below 31 always answer false
        // here.
        if (Build.VERSION.SDK_INT >= 31) {
            return ((AppWidgetManager) AlarmCompat.getAppWidgetManager(context)).isRequestPinAppWidgetSupported();
        }
        return false;
    }

    @Override
    public boolean isVendorDevice() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @Override
    public void registerPackages() {
        super.registerPackages();
        addPackageMapping("com.android.dialer", "com.android.contacts");
        // For browser and calendar the first candidate is the generic name itself, so
        // resolvePackages returns it ahead of the vendor package.
        addPackageMapping("com.android.browser", "com.android.browser", "com.heytap.browser");
        addPackageMapping("com.android.calendar", "com.android.calendar", "com.coloros.calendar");
        addPackageMapping("com.android.deskclock", "com.coloros.alarmclock");
        addPackageMapping("videos", "com.coloros.video", "com.heytap.yoli");
        addPackageMapping("guanjia", "com.coloros.safecenter", "com.coloros.phonemanager");
        addPackageMapping("weather", "com.coloros.weather");
        addPackageMapping("com.android.gallery3d", "com.coloros.gallery3d");
        addPackageMapping("com.android.camera2", "com.oppo.camera");
        addPackageMapping("com.android.music", "com.oppo.music", "com.heytap.music");
        addPackageMapping("reader", "com.oppo.reader", "com.heytap.book");
        addPackageMapping("theme", "com.nearme.themespace", "com.heytap.themestore");
    }

    @Override
    public final boolean isPermissionAvailable(Context context, String str) {
        // Every permission counts as available, which lifts the base activity-recognition limit.
        return true;
    }
}
