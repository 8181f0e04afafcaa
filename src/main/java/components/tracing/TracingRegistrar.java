/*
 * Returns the registrar's components in their original order. Each component whose a is non-null
 * is rebuilt with the same fields, except that a TracedComponent named after a takes the sixth
 * constructor slot.
 */
package components.tracing;

import com.google.firebase.components.ComponentRegistrar;

import d7.f_2;

import java.util.ArrayList;
import java.util.List;

public final class TracingRegistrar implements f_2 {
    @Override
    public final List<d7.b_2<?>> a(ComponentRegistrar componentRegistrar) {
        ArrayList arrayList = new ArrayList<>();
        for (d7.b_2<?> component : componentRegistrar.getComponents()) {
            String str = component.a;
            // Components with a null a have no name to trace under and are added unchanged.
            if (str != null) {
                TracedComponent tracedComponent = new TracedComponent(str, component);
                component = new d7.b_2<>(str, component.b, component.c, component.d, component.e, tracedComponent, component.g);
            }
            arrayList.add(component);
        }
        return arrayList;
    }
}
