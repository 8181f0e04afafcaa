/*
 * Policy matched when the manufacturer or board string matches, or when the model contains a
 * second literal in any case. It reports a custom ROM only for one exact UI version value on API
 * 29 and above, read through a shared properties holder with a system-property fallback. It
 * refuses fine location on API 31 and above, calls every permission available, and disables pinned
 * widgets.
 */
package vendor.compat;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Properties;

import analytics2.BuildProperties;
import display.DensityUtils;
import logging.Logger;

public final class XiaomiPolicy extends BasePolicy {
    @Override
    public final boolean isVendorDevice() {
        boolean isXiaomi;
        boolean isRedmi = false;
        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            // Board, not brand, is the second field checked.
            isXiaomi = "xiaomi".equalsIgnoreCase(Build.BOARD);
        } else {
            isXiaomi = true;
        }
        String str = Build.MODEL;
        // A null or empty model skips the substring test.
        if (!TextUtils.isEmpty(str) && str.toLowerCase().contains("redmi")) {
            isRedmi = true;
        }
        if (!isXiaomi && !isRedmi) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean isCustomRom() {
        String version;
        try {
            if (BuildProperties.instance == null) {
                synchronized (BuildProperties.class) {
                    if (BuildProperties.instance == null) {
                        BuildProperties.instance = new BuildProperties();
                    }
                }
            }
            String property = BuildProperties.instance.properties.getProperty("ro.miui.ui.version.name");
            Logger.debug("xiaomi", "get miui version code error, version : " + property);
            // A null lookup makes toLowerCase throw and moves to the fallback; only this path
            // lowercases, so a fallback value must already be lowercase to equal "v11".
            version = property.toLowerCase();
        } catch (Exception unused) {
            version = DensityUtils.getSystemProperty(new Properties(), "ro.miui.ui.version.name");
        }
        // For example "V11" read on API 30 gives true, while "v12", or any value on API 28, gives
        // false.
        return TextUtils.equals(version, "v11") && Build.VERSION.SDK_INT >= 29;
    }

    @Override
    public final boolean isPermissionAllowed(Context context, String str) {
        if (Build.VERSION.SDK_INT >= 31 && TextUtils.equals(str, "android.permission.ACCESS_FINE_LOCATION")) {
            return false;
        }
        return super.isPermissionAllowed(context, str);
    }

    @Override
    public final void registerPackages() {
        super.registerPackages();
        // Dialer and camera point to generic platform package names instead of the base ones.
        addPackageMapping("com.android.dialer", "com.android.contacts");
        addPackageMapping("videos", "com.miui.video");
        addPackageMapping("guanjia", "com.miui.securitycenter");
        addPackageMapping("weather", "com.miui.weather2");
        addPackageMapping("com.android.gallery3d", "com.miui.gallery");
        addPackageMapping("com.android.camera2", "com.android.camera");
        addPackageMapping("com.android.music", "com.miui.player");
        addPackageMapping("theme", "com.android.thememanager");
    }

    @Override
    public final boolean isPermissionAvailable(Context context, String str) {
        return true;
    }

    @Override
    public final boolean isPinWidgetSupported(Context context) {
        return false;
    }
}
