/*
 * Array counterpart of b0: java.lang.reflect.Array lets both object and primitive arrays pass,
 * each element boxed where primitive, to the wrapped handler in index order; null adds nothing.
 */
package ak;

import java.io.IOException;
import java.lang.reflect.Array;

public final class c0_2 extends d0_2<Object> {
    public final d0_2 a;

    @Override
    public final void a(j0_2 builder, Object value) throws IOException {
        if (value == null) {
            return;
        }
        int length = Array.getLength(value);
        for (int i = 0; i < length; i++) {
            a.a(builder, Array.get(value, i));
        }
    }

    public c0_2(d0_2 handler) {
        a = handler;
    }
}
