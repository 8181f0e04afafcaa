/*
 * Built-in converter factory. a() gives a pass-through converter for types assignable to dj.d0_2.
 * b() picks by the declared response type: ResponseBody is buffered fully, or handed over
 * unchanged when the bk.w_2 annotation is present; Void closes the body and yields null; rh.w_2,
 * only when q0_2.b is set, closes the body and yields rh.w_2.a. Any other type gets null from
 * either method.
 */
package ak;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import okio.Buffer;

public final class b_2 extends k_2.a_2 {
    @Override
    public final k_2 a(Type type) {
        if (dj.d0_2.class.isAssignableFrom(q0_2.e(type))) {
            return b_3.a;
        }
        return null;
    }

    @Override
    public final k_2<ResponseBody, ?> b(Type type, Annotation[] annotations, m0_2 retrofit) {
        if (type == ResponseBody.class) {
            // Example: a method carrying bk.w_2 gets c_2 and receives the open body; without it,
            // a_2 reads everything before returning.
            return q0_2.h(annotations, bk.w_2.class) ? c_2.a : a_2.a;
        }
        if (type == Void.class) {
            return f_2.a;
        }
        if (q0_2.b && type == rh.w_2.class) {
            return e_2.a;
        }
        return null;
    }

    public static final class d_2 implements k_2 {
        public static final d_2 a = new d_2();

        @Override
        public final Object convert(Object value) throws IOException {
            // Uses toString on the value, so a null value throws NullPointerException.
            return value.toString();
        }
    }

    /** Reads the whole body into memory and closes the original. */
    public static final class a_2 implements k_2 {
        public static final b_2.a_2 a = new b_2.a_2();

        @Override
        public final Object convert(Object value) throws IOException {
            ResponseBody body = (ResponseBody) value;
            try {
                Buffer buffer = new Buffer();
                // Copying into memory first keeps the result readable after the original is
                // closed; its content type and length are carried over.
                body.source().readAll(buffer);
                return ResponseBody.create(body.contentType(), body.contentLength(), buffer);
            } finally {
                // The finally block closes the original even when reading fails, and the
                // IOException still propagates.
                body.close();
            }
        }
    }

    public static final class c_2 implements k_2 {
        public static final c_2 a = new c_2();

        @Override
        public final Object convert(Object value) throws IOException {
            // Hands back the same body, so closing it is left to the caller.
            return (ResponseBody) value;
        }
    }

    public static final class b_3 implements k_2 {
        public static final b_3 a = new b_3();

        @Override
        public final Object convert(Object value) throws IOException {
            return (dj.d0_2) value;
        }
    }

    public static final class e_2 implements k_2 {
        public static final e_2 a = new e_2();

        @Override
        public final Object convert(Object value) throws IOException {
            ((ResponseBody) value).close();
            return rh.w_2.a;
        }
    }

    public static final class f_2 implements k_2 {
        public static final f_2 a = new f_2();

        @Override
        public final Object convert(Object value) throws IOException {
            ((ResponseBody) value).close();
            return null;
        }
    }
}
