/*
 * Per-vendor contract covering device matching, package-key resolution, permission checks and
 * pinned-widget checks, obtained through the factory.
 */
package vendor.compat;

import android.content.Context;

public interface Policy {
    boolean isCustomRom();

    boolean isPermissionAllowed(Context context, String str);

    boolean isPermissionAvailable(Context context, String str);

    boolean isPinWidgetSupported(Context context);

    boolean isVendorDevice();

    String[] resolvePackages(String str);
}
