/*
 * Interface joining yi.d_2 and yi.b_2, with accessors for an a_2 and an h_2.
 */
package aj;

public interface g extends yi.d_2, yi.b_2 {
    a_2 d();

    h_2 i();
}
