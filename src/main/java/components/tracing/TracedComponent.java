/*
 * Wraps a component so that each call to c runs the wrapped component's f.c inside an
 * android.os.Trace section named by traceName.
 */
package components.tracing;

import android.os.Trace;

import d7.e_2;
import d7.u;

public final class TracedComponent implements e_2 {
    public final d7.b_2 component;
    public final String traceName;

    public TracedComponent(String str, d7.b_2 component) {
        this.traceName = str;
        this.component = component;
    }

    @Override
    public final Object c(u uVar) {
        String str = this.traceName;
        d7.b_2 component = this.component;
        try {
            Trace.beginSection(str);
            return component.f.c(uVar);
        } finally {
            // This runs whether f.c returns or throws, so every section begun here is closed.
            Trace.endSection();
        }
    }
}
