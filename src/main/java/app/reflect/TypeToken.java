/*
 * Captures a full generic type, either from the type argument of an anonymous direct subclass or
 * from a Type passed in, and normalizes it with Gson's internal $Gson$Types.canonicalize. The raw
 * class and the hash of the canonical type are computed once in the constructor and kept in final
 * fields, so equals and hashCode agree: two tokens are equal when their canonical types are equal.
 */
package app.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T> {
    public final Class<? super T> rawType;
    public final Type type;
    public final int hash;

    public TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        // new TypeToken<List<String>>() {} has a parameterized superclass, so type becomes
        // List<String> and rawType List; a raw subclass hits the first throw, and a subclass of
        // any other class falls to the last one.
        if (superclass instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) superclass;
            if (parameterized.getRawType() == TypeToken.class) {
                this.type = com.google.gson.internal.$Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
                this.rawType = (Class<? super T>) com.google.gson.internal.$Gson$Types.getRawType(type);
                this.hash = type.hashCode();
                return;
            }
        } else if (superclass == TypeToken.class) {
            throw new IllegalStateException("TypeToken must be created with a type argument: new TypeToken<...>() {}; "
                    + "When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are preserved.");
        }
        throw new IllegalStateException("Must only create direct subclasses of TypeToken");
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken
                && com.google.gson.internal.$Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    public TypeToken(Type type) {
        Objects.requireNonNull(type);
        this.type = com.google.gson.internal.$Gson$Types.canonicalize(type);
        this.rawType = (Class<? super T>) com.google.gson.internal.$Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return com.google.gson.internal.$Gson$Types.typeToString(type);
    }
}
