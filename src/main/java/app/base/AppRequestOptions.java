/*
 * Glide request options that narrow the chainable setters so each returns AppRequestOptions.
 * AppRequestManager.q relies on this: it wraps foreign options with a, so the manager keeps this
 * type. Nearly every override delegates to the superclass and casts the result. The exceptions are
 * m, which sets a flag on this instance directly, and z, which passes true no matter what argument
 * it receives.
 */
package app.base;

import app.bundle.n_2;

import q4.i_2;

import y3.l_2;

/**
 * Request options whose overrides return this type.
 */
public final class AppRequestOptions extends i_2 {

    @Override
    public final q4.a_2 C(l_2 transformation) {
        // Same pattern as AppRequestBuilder.C: the transformation is passed on with the flag fixed
        // to true.
        return (AppRequestOptions) D(transformation, true);
    }

    @Override
    @SafeVarargs
    public final q4.a_2 E(l_2... transformations) {
        // Takes several transformations at once through the inherited varargs E.
        return (AppRequestOptions) super.E(transformations);
    }

    @Override
    public final q4.a_2 F() {
        return (AppRequestOptions) super.F();
    }

    @Override
    public final AppRequestOptions a(q4.a_2<?> options) {
        // AppRequestManager.q calls this on a new instance to copy incoming options into this
        // type.
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Copies through f_5 rather than super.clone, so clone and f_5 return the same kind of
        // copy.
        return (AppRequestOptions) super.f_5();
    }

    @Override
    public final q4.a_2 d() {
        return (AppRequestOptions) super.d();
    }

    @Override
    public final q4.a_2 f_5() {
        return (AppRequestOptions) super.f_5();
    }

    @Override
    public final q4.a_2 g(Class type) {
        return (AppRequestOptions) super.g(type);
    }

    @Override
    public final q4.a_2 h(n_2 strategy) {
        // This strategy parameter is typed app.bundle.n_2, while AppRequestBuilder.h takes a4.n_2.
        return (AppRequestOptions) super.h(strategy);
    }

    @Override
    public final q4.a_2 j(h4.l_2 strategy) {
        return (AppRequestOptions) super.j(strategy);
    }

    @Override
    public final q4.a_2 k(int value) {
        return (AppRequestOptions) super.k(value);
    }

    @Override
    public final q4.a_2 m() {
        // Sets the inherited field v on this instance and returns it without calling the
        // superclass.
        v = true;
        return this;
    }

    @Override
    public final q4.a_2 n() {
        return (AppRequestOptions) super.n();
    }

    @Override
    public final q4.a_2 o() {
        return (AppRequestOptions) super.o();
    }

    @Override
    public final q4.a_2 p() {
        return (AppRequestOptions) super.p();
    }

    @Override
    public final q4.a_2 r(int first, int second) {
        return (AppRequestOptions) super.r(first, second);
    }

    @Override
    public final q4.a_2 s(int value) {
        return (AppRequestOptions) super.s(value);
    }

    @Override
    public final q4.a_2 t() {
        return (AppRequestOptions) super.t();
    }

    @Override
    public final q4.a_2 w(y3.g option, Object value) {
        return (AppRequestOptions) super.w(option, value);
    }

    @Override
    public final q4.a_2 x(y3.e_2 key) {
        return (AppRequestOptions) super.x(key);
    }

    @Override
    public final q4.a_2 y(float value) {
        return (AppRequestOptions) super.y(value);
    }

    // The argument is ignored; the option is always enabled.
    @Override
    public final q4.a_2 z(boolean value) {
        // Unlike AppRequestBuilder, this calls super.z directly with true, so no helper method is
        // involved.
        return (AppRequestOptions) super.z(true);
    }
}
