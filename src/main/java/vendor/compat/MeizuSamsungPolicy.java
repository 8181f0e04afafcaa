/*
 * One class serves two vendors, chosen by the constructor's variant: 0 selects the first set of
 * checks and mappings, and any other value selects the second. Variant 0 asks a vendor permission
 * manager, through reflection, whether a permission is granted; the other variant keeps the base
 * API check. Because the base constructor has already run registerPackages, the constructor drops
 * that map and rebuilds it once the variant is known.
 */
package vendor.compat;

import android.content.Context;
import android.os.Build;

import analytics2.PermissionOpHelper;

public final class MeizuSamsungPolicy extends BasePolicy {
    /**
     * Each overridden method switches on this; the factory passes 0 and 1.
     */
    public final int variant;

    public MeizuSamsungPolicy(int i) {
        this.variant = i;
        // the base constructor registered packages before the variant was set
        this.replacements = null;
        registerPackages();
    }

    @Override // vendor.compat.BasePolicy, vendor.compat.Policy
    public final boolean isPermissionAvailable(Context context, String str) {
        boolean granted;
        switch (this.variant) {
            case 0:
                try {
                    Class<?> cls = Class.forName("meizu.security.FlymePermissionManager");
                    // Invokes isGranted reflectively with the op code derived from the permission
                    // name, this app's package name, process id and uid, then unboxes the Boolean
                    // result.
                    granted = ((Boolean) cls.getMethod("isGranted", new Class[]{Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE}).invoke(cls, new Object[]{Integer.valueOf(PermissionOpHelper.permissionToOpCode(str)), context.getPackageName(), Integer.valueOf(android.os.Process.myPid()), Integer.valueOf(android.os.Process.myUid())})).booleanValue();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a missing class or a null context, reports the
                    // permission as unavailable.
                    granted = false;
                }
                return granted;
            default:
                // The other variant keeps the base rule, so only activity recognition below API 29
                // is refused.
                return super.isPermissionAvailable(context, str);
        }
    }

    @Override
    public final boolean isVendorDevice() {
        boolean isMeizu;
        boolean isSamsung;
        switch (this.variant) {
            case 0:
                if (!"meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
                    isMeizu = "meizu".equalsIgnoreCase(Build.BRAND);
                } else {
                    isMeizu = true;
                }
                if (!isMeizu) {
                    return false;
                }
                return true;
            default:
                // Each non-zero variant applies the same manufacturer-or-brand test against its
                // own literal.
                if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
                    isSamsung = "samsung".equalsIgnoreCase(Build.BRAND);
                } else {
                    isSamsung = true;
                }
                if (!isSamsung) {
                    return false;
                }
                return true;
        }
    }

    @Override
    public final void registerPackages() {
        switch (this.variant) {
            case 0:
                super.registerPackages();
                // Case 0 replaces six base keys and adds guanjia and weather; dialer, messaging,
                // browser and calendar keep the base packages.
                addPackageMapping("com.android.deskclock", "com.android.alarmclock");
                addPackageMapping("videos", "com.meizu.media.video");
                addPackageMapping("guanjia", "com.meizu.safe");
                addPackageMapping("weather", "com.meizu.flyme.weather");
                addPackageMapping("com.android.gallery3d", "com.meizu.media.gallery");
                addPackageMapping("com.android.camera2", "com.meizu.media.camera");
                addPackageMapping("com.android.music", "com.meizu.media.music");
                addPackageMapping("theme", "com.meizu.customizecenter");
                return;
            default:
                super.registerPackages();
                // The other variant sets eleven keys; its theme entry repeats the base value, and
                // music keeps the base package.
                addPackageMapping("com.android.dialer", "com.samsung.android.dialer");
                addPackageMapping("com.android.mms", "com.samsung.android.messaging");
                addPackageMapping("com.android.browser", "com.sec.android.app.sbrowser");
                addPackageMapping("com.android.calendar", "com.samsung.android.calendar");
                addPackageMapping("com.android.deskclock", "com.sec.android.app.clockpackage");
                addPackageMapping("videos", "com.samsung.android.video");
                addPackageMapping("guanjia", "com.samsung.android.sm_cn");
                addPackageMapping("weather", "com.sec.android.daemonapp");
                addPackageMapping("com.android.gallery3d", "com.sec.android.gallery3d");
                addPackageMapping("com.android.camera2", "com.sec.android.app.camera");
                addPackageMapping("theme", "com.samsung.android.themecenter");
                return;
        }
    }
}
