/*
 * Converter factory for bodies declared as Optional<T>: b() asks the retrofit object for the
 * converter of the first type argument and wraps it, so each converted body comes back inside an
 * Optional. Any other declared type gets null.
 */
package ak;

import android.annotation.TargetApi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import okhttp3.ResponseBody;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

@TargetApi(24)
@IgnoreJRERequirement
public final class a0_2 extends k_2.a_2 {
    @Override
    public final k_2<ResponseBody, ?> b(Type type, Annotation[] annotations, m0_2 retrofit) {
        if (q0_2.e(type) != Optional.class) {
            return null;
        }
        // The cast holds only when Optional is declared with its type argument; index 0 selects
        // that argument.
        k_2 converter = retrofit.e(q0_2.d(0, (ParameterizedType) type), annotations);
        return new a_2<>(converter);
    }

    /** Wraps the delegate's result in an {@link Optional}. */
    @IgnoreJRERequirement
    public static final class a_2<T> implements k_2 {
        public final k_2<ResponseBody, T> a;

        public a_2(k_2<ResponseBody, T> delegate) {
            a = delegate;
        }

        @Override
        public final Object convert(Object value) throws IOException {
            ResponseBody body = (ResponseBody) value;
            // ofNullable turns a null delegate result into an empty Optional instead of throwing.
            return Optional.ofNullable(a.convert(body));
        }
    }
}
