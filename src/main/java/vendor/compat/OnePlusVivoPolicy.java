/*
 * One class serves two vendors, chosen by the constructor's variant, and each method switches on
 * it separately. The device test and the mappings split case 0 from the rest, while the permission
 * and pin-widget checks single out 1. For variant 1, permission availability comes from a vendor
 * permission manager reached through reflection. The constructor rebuilds the mapping after the
 * variant is set.
 */
package vendor.compat;

import android.content.Context;
import android.os.Build;

public final class OnePlusVivoPolicy extends BasePolicy {
    public final int variant;

    public OnePlusVivoPolicy(int i) {
        this.variant = i;
        // the base constructor registered packages before the variant was set
        this.replacements = null;
        registerPackages();
    }

    @Override // vendor.compat.BasePolicy, vendor.compat.Policy
    public final boolean isPermissionAvailable(Context context, String str) {
        // Starts true, so when reflection fails, for example because the class is absent, the
        // empty catch leaves the permission reported available.
        boolean granted = true;
        switch (this.variant) {
            case 1:
                try {
                    Class<?> cls = Class.forName("com.vivo.services.security.client.VivoPermissionManager");
                    // Passes only the permission name to the reflected check and unboxes its
                    // Boolean result.
                    granted = ((Boolean) cls.getMethod("checkCallingVivoPermission", new Class[]{String.class}).invoke(cls, new Object[]{str})).booleanValue();
                } catch (Exception unused) {
                }
                return granted;
            default:
                return super.isPermissionAvailable(context, str);
        }
    }

    @Override
    public final boolean isVendorDevice() {
        switch (this.variant) {
            case 0:
                // Variant 0 matches on manufacturer or brand; any other variant matches on
                // manufacturer alone.
                return "OnePlus".equalsIgnoreCase(Build.MANUFACTURER) || "OnePlus".equalsIgnoreCase(Build.BRAND);
            default:
                return ("vivo".equalsIgnoreCase(Build.MANUFACTURER) ? 1 : 0) != 0;
        }
    }

    @Override
    public final void registerPackages() {
        switch (this.variant) {
            case 0:
                // Case 0 keeps most base mappings and replaces only calendar, clock, gallery and
                // camera.
                super.registerPackages();
                addPackageMapping("com.android.calendar", "com.oneplus.calendar");
                addPackageMapping("com.android.deskclock", "com.oneplus.deskclock");
                addPackageMapping("com.android.gallery3d", "com.oneplus.gallery");
                addPackageMapping("com.android.camera2", "com.oneplus.camera");
                return;
            default:
                // The default case replaces eight base keys and adds guanjia, weather and reader;
                // dialer and messaging keep the base packages.
                super.registerPackages();
                addPackageMapping("com.android.browser", "com.vivo.browser");
                addPackageMapping("com.android.calendar", "com.bbk.calendar");
                addPackageMapping("com.android.deskclock", "com.android.BBKClock");
                addPackageMapping("videos", "com.android.VideoPlayer");
                addPackageMapping("guanjia", "com.iqoo.secure");
                addPackageMapping("weather", "com.vivo.weather");
                addPackageMapping("com.android.gallery3d", "com.vivo.gallery");
                addPackageMapping("com.android.camera2", "com.android.camera");
                addPackageMapping("com.android.music", "com.android.bbkmusic");
                addPackageMapping("reader", "com.chaozh.iReader");
                addPackageMapping("theme", "com.bbk.theme");
                return;
        }
    }

    @Override
    public final boolean isPinWidgetSupported(Context context) {
        switch (this.variant) {
            case 1:
                // Variant 1 never offers pinned widgets; other variants use the base API 26 check.
                return false;
            default:
                return super.isPinWidgetSupported(context);
        }
    }
}
