/*
 * Interface joining yi.e_2 and yi.c_2 that takes an h_2 through A and exposes an a_2.
 */
package aj;

public interface q extends yi.e_2, yi.c_2 {
    void A(h_2 value);

    aj.a_2 d();
}
