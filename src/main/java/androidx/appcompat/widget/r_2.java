/*
 * h returns the SensorManager as a plain Object, so callers must cast it; the platform lookup can
 * also return null.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.hardware.SensorManager;

/**
 * The app's small helper: h gives the sensor service (the typed lookup of API 23).
 */
public final class r_2 {

    private r_2() {
    }

    public static Object h(Context context) {
        return context.getSystemService(SensorManager.class);
    }
}
