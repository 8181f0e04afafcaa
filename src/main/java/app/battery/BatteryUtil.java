/*
 * Reads the battery charge as a whole percentage. It first asks BatteryManager for its capacity
 * property, and if that gives zero or less it falls back to the sticky ACTION_BATTERY_CHANGED
 * broadcast. batteryPercentText adds a percent sign to the same number.
 */
package app.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

public final class BatteryUtil {
    public static int batteryPercent(Context context) {
        int batteryPct = 0;
        BatteryManager manager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = context.getSystemService(BatteryManager.class);
        } else {
            manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        }
        try {
            if (manager != null) {
                batteryPct = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            }
        } catch (Exception e) {
            // If the capacity query throws, 0 is returned at once and the broadcast fallback is
            // skipped.
            return batteryPct;
        }
        // Fall back to the sticky battery broadcast
        if (batteryPct <= 0) {
            try {
                Intent intent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int level = intent.getIntExtra("level", 0);
                // Scales the level to 0–100 with truncating integer division, so level 45 of scale
                // 50 gives 90. The scale defaults to 1 so a missing extra does not divide by zero.
                // A null sticky intent throws here, is caught, and leaves the earlier value.
                batteryPct = (level * 100) / intent.getIntExtra("scale", 1);
            } catch (Exception e) {
            }
        }
        return batteryPct;
    }

    public static String batteryPercentText(Context context) {
        return batteryPercent(context) + "%";
    }
}
