/*
 * Applies the wrapped d0_2 handler to each element of an Iterable value in iteration order; a null
 * value adds nothing.
 */
package ak;

import java.io.IOException;

public final class b0 extends d0_2 {
    public final d0_2 a;

    @Override
    public final void a(j0_2 builder, Object value) throws IOException {
        Iterable values = (Iterable) value;
        if (values != null) {
            for (Object element : values) {
                a.a(builder, element);
            }
        }
    }

    public b0(d0_2 handler) {
        a = handler;
    }
}
