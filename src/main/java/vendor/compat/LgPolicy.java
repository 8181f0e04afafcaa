/*
 * Policy matched on manufacturer or brand; it reports pinned widgets unsupported at every API
 * level.
 */
package vendor.compat;

import android.content.Context;
import android.os.Build;

public final class LgPolicy extends BasePolicy {
    @Override
    public final boolean isVendorDevice() {
        return "LGE".equalsIgnoreCase(Build.MANUFACTURER) || "lge".equalsIgnoreCase(Build.BRAND);
    }

    @Override
    public final boolean isPinWidgetSupported(Context context) {
        return false;
    }
}
