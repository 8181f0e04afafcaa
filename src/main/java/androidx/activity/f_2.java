/*
 * Two static helpers: h fails fast with NullPointerException on a null value, and f appends two
 * strings to a builder and returns its text.
 */
package androidx.activity;

/**
 * The app's small static helpers that the shrinker put in this package: a null check and string
 * joins.
 */
public final class f_2 {

    private f_2() {
    }

    /**
     * Null check of a captured value: throws NullPointerException when it is null.
     */
    public static void h(Object value) {
        java.util.Objects.requireNonNull(value);
    }

    /**
     * Appends first and second to the builder and returns the whole text.
     */
    public static String f(StringBuilder builder, String first, String second) {
        // The builder is changed in place: a builder holding "a", given "b" and "c", returns "abc"
        // and keeps that text.
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
