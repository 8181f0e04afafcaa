/*
 * Inherits the parent's API 31 widget rule and permission answer, matches on manufacturer or
 * brand, and narrows browser and theme to one candidate each.
 */
package vendor.compat;

import android.os.Build;

public final class RealmePolicy extends OppoPolicy {
    @Override
    public final boolean isVendorDevice() {
        return "realme".equalsIgnoreCase(Build.MANUFACTURER) || "realme".equalsIgnoreCase(Build.BRAND);
    }

    @Override
    public final void registerPackages() {
        super.registerPackages();
        addPackageMapping("com.android.browser", "com.heytap.browser");
        addPackageMapping("theme", "com.heytap.themestore");
    }
}
