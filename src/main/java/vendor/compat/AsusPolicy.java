/*
 * Policy chosen when manufacturer or brand matches its literal in any case; pinned widgets also
 * need API 28 before the base check runs.
 */
package vendor.compat;

import android.content.Context;
import android.os.Build;

public final class AsusPolicy extends BasePolicy {
    @Override
    public final boolean isVendorDevice() {
        return "asus".equalsIgnoreCase(Build.MANUFACTURER) || "asus".equalsIgnoreCase(Build.BRAND);
    }

    @Override
    public final boolean isPinWidgetSupported(Context context) {
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        return super.isPinWidgetSupported(context);
    }
}
