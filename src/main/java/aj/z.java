/*
 * Abstract h_2 subtype whose toString returns a(); its wi.j_2 annotation names a0_2.
 */
package aj;

@wi.j_2(with = a0_2.class)
public abstract class z extends h_2 {
    public abstract String a();

    @Override
    public String toString() {
        return a();
    }
}
