/*
 * Copies a source's f_2 settings and its b value into flat fields; a, b, c and e stay writable
 * after construction.
 */
package aj;

public final class d_2 {
    public boolean a;
    public boolean b;
    public boolean c;
    public final boolean d;
    public boolean e;
    public final boolean f;
    public final String g;
    public final boolean h;
    public final boolean i;
    public final String j;
    public final boolean k;
    public final boolean l;
    public final p3.b_2 m;

    public d_2(a_2 source) {
        f_2 config = source.a;
        this.a = config.a;
        // The order differs from the config's: b takes config.f, then c to f take config.b to
        // config.e in turn.
        b = config.f;
        c = config.b;
        d = config.c;
        e = config.d;
        f = config.e;
        g = config.g;
        h = config.h;
        i = config.i;
        j = config.j;
        k = config.k;
        l = config.l;
        m = source.b;
    }
}
