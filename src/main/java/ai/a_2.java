/*
 * Picks the c_2 that b() returns by SDK level: 34 or higher, or an unknown level, gives hi.a_2,
 * and lower levels give gi.b_2.
 */
package ai;

import gi.b_2;
import gi.c_2;

public class a_2 extends zh.a_2 {
    @Override
    public final c_2 b() {
        Integer sdkVersion = a_2.a_3.a;
        return sdkVersion == null || sdkVersion.intValue() >= 34 ? new hi.a_2() : new b_2();
    }

    public static final class a_3 {
        /** SDK level read reflectively; {@code null} when unavailable or not positive. */
        public static final Integer a;

        static {
            Integer version;
            try {
                // Reflection lets this run off Android, where the class is absent and the catch
                // leaves the level null.
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    version = (Integer) value;
                } else {
                    version = null;
                }
            } catch (Throwable e) {
                version = null;
            }
            a = version != null && version.intValue() > 0 ? version : null;
        }
    }
}
