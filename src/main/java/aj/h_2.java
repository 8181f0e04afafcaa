/*
 * Empty abstract base type; its wi.j_2 annotation names n_2 as the with class.
 */
package aj;

@wi.j_2(with = n_2.class)
public abstract class h_2 {}
