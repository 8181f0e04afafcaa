/*
 * Glide request builder whose overrides each return the result typed as AppRequestBuilder, so a
 * call chain keeps this subtype and its extra methods stay reachable. Most overrides delegate to
 * the inherited method and cast its result. A few helpers wrap inherited calls with fixed
 * arguments: disableCrossFade, centerInsideTransform, skipMemory and loadBitmap. A cast throws
 * ClassCastException if an inherited method returns an object of another class.
 * AppRequestManager.as is where these builders are created.
 */
package app.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import h4.q;

import y3.l_2;

/**
 * Request builder whose overrides return this type.
 */
public final class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    @Override
    public final q4.a_2 C(l_2 transformation) {
        // Passes the transformation on with the flag fixed to true, then casts the result to this
        // type.
        return (AppRequestBuilder<TranscodeType>) D(transformation, true);
    }

    @Override
    public final RequestBuilder load(Uri uri) {
        // This load overload and the ones taking x3.a_2 and String all pass their argument to T.
        return (AppRequestBuilder<TranscodeType>) T(uri);
    }

    @Override
    public final RequestBuilder S(x3.a_2 source) {
        return (AppRequestBuilder<TranscodeType>) T(source);
    }

    public final AppRequestBuilder<TranscodeType> disableCrossFade() {
        // Stores Boolean.TRUE for the option held in l4.g.b through w, which this class overrides
        // to return its own type.
        return (AppRequestBuilder<TranscodeType>) w(l4.g.b, Boolean.TRUE);
    }

    public final AppRequestBuilder<TranscodeType> centerInsideTransform() {
        // Passes the option h4.l_2.a, a fresh q instance and the flag true to the inherited u.
        return (AppRequestBuilder<TranscodeType>) u(h4.l_2.a, new q(), true);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> load(String string) {
        return (AppRequestBuilder<TranscodeType>) T(string);
    }

    public AppRequestBuilder(Glide glide, RequestManager requestManager,
                             Class<TranscodeType> transcodeClass, Context context) {
        // The arguments go unchanged to RequestBuilder; AppRequestManager.as calls this with its
        // own fields and the requested resource class.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final q4.a_2 F() {
        return (AppRequestBuilder<TranscodeType>) super.F();
    }

    @Override
    public final RequestBuilder G(q4.h_2 listener) {
        return (AppRequestBuilder<TranscodeType>) super.G(listener);
    }

    @Override
    public final RequestBuilder J_2() {
        return (AppRequestBuilder<TranscodeType>) super.J_2();
    }

    public final AppRequestBuilder<TranscodeType> a(q4.a_2<?> options) {
        return (AppRequestBuilder<TranscodeType>) super.a(options);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> e() {
        return (AppRequestBuilder<TranscodeType>) super.e();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> h(a4.n_2 strategy) {
        return (AppRequestBuilder<TranscodeType>) super.h(strategy);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Produces the copy through J_2, as f_5 does, so clone, f_5 and J_2 all share one copying
        // path.
        return (AppRequestBuilder<TranscodeType>) super.J_2();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> k(int value) {
        return (AppRequestBuilder<TranscodeType>) super.k(value);
    }

    @Override
    public final q4.a_2 f_5() {
        return (AppRequestBuilder<TranscodeType>) super.J_2();
    }

    public final AppRequestBuilder<TranscodeType> N(q4.h_2<TranscodeType> listener) {
        // Unlike G, this takes a listener typed to TranscodeType.
        return (AppRequestBuilder<TranscodeType>) super.N(listener);
    }

    @Override
    public final q4.a_2 g(Class type) {
        return (AppRequestBuilder<TranscodeType>) super.g(type);
    }

    public final AppRequestBuilder<TranscodeType> loadBitmap(Bitmap bitmap) {
        // Routes the bitmap through the inherited O and casts the result.
        return (AppRequestBuilder<TranscodeType>) super.O(bitmap);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> load(Integer id) {
        return (AppRequestBuilder<TranscodeType>) super.load(id);
    }

    @Override
    public final q4.a_2 j(h4.l_2 strategy) {
        return (AppRequestBuilder<TranscodeType>) super.j(strategy);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> r(int first, int second) {
        return (AppRequestBuilder<TranscodeType>) super.r(first, second);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> s(int value) {
        return (AppRequestBuilder<TranscodeType>) super.s(value);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> x(y3.e_2 key) {
        return (AppRequestBuilder<TranscodeType>) super.x(key);
    }

    @Override
    public final q4.a_2 m() {
        // Sets the inherited field v on this same instance and returns it, with no call to the
        // superclass method.
        v = true;
        return this;
    }

    public final AppRequestBuilder skipMemory() {
        // Calls super.z directly. Calling this.z would come back here, because the z override
        // below forwards to this method.
        return (AppRequestBuilder) super.z(true);
    }

    @Override
    public final q4.a_2 n() {
        return (AppRequestBuilder<TranscodeType>) super.n();
    }

    @Override
    @Deprecated
    public final AppRequestBuilder X() {
        // Kept as a deprecated override so callers of X still get this type back.
        return (AppRequestBuilder) super.X();
    }

    @Override
    public final q4.a_2 o() {
        return (AppRequestBuilder<TranscodeType>) super.o();
    }

    @Override
    public final AppRequestBuilder Y(j4.d_2 options) {
        return (AppRequestBuilder) super.Y(options);
    }

    @Override
    public final q4.a_2 p() {
        return (AppRequestBuilder<TranscodeType>) super.p();
    }

    @Override
    public final q4.a_2 t() {
        return (AppRequestBuilder<TranscodeType>) super.t();
    }

    @Override
    public final q4.a_2 w(y3.g option, Object value) {
        return (AppRequestBuilder<TranscodeType>) super.w(option, value);
    }

    @Override
    public final q4.a_2 y(float value) {
        return (AppRequestBuilder<TranscodeType>) super.y(value);
    }

    // The argument is ignored; the option is always enabled.
    @Override
    public final q4.a_2 z(boolean value) {
        // Because skipMemory goes to super.z(true), this override never recurses, and z(false) has
        // the same effect as z(true).
        return skipMemory();
    }
}
