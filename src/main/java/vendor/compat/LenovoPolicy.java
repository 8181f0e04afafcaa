/*
 * Policy matched on manufacturer alone. After the base mappings it sets twelve keys to its own
 * packages; the dialer and messaging keys both resolve to the same single package. Pin-widget and
 * permission checks are inherited unchanged.
 */
package vendor.compat;

import android.os.Build;

public final class LenovoPolicy extends BasePolicy {
    @Override
    public final boolean isVendorDevice() {
        return "LENOVO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @Override
    public final void registerPackages() {
        // Runs first so each put below replaces the base array for its key.
        super.registerPackages();
        addPackageMapping("com.android.dialer", "com.lenovo.ideafriend");
        addPackageMapping("com.android.mms", "com.lenovo.ideafriend");
        addPackageMapping("com.android.browser", "com.lenovo.browser");
        addPackageMapping("com.android.calendar", "com.lenovo.calendar");
        addPackageMapping("com.android.deskclock", "com.lenovo.deskclock");
        addPackageMapping("videos", "com.lenovo.video");
        addPackageMapping("guanjia", "com.lenovo.security");
        addPackageMapping("com.android.gallery3d", "com.lenovo.gallery");
        addPackageMapping("com.android.camera2", "com.lenovo.scg");
        addPackageMapping("com.android.music", "com.lenovo.music");
        addPackageMapping("reader", "com.lenovo.reader");
        addPackageMapping("theme", "com.lenovo.themecenter");
    }
}
