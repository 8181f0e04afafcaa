package androidx.activity;

import android.os.Bundle;

import app.main.Analytics;

/**
 * The app's small static helpers that the shrinker put in this package: one-key analytics events
 * and string joins.
 */
public final class f_2 {

    private f_2() {
    }

    /**
     * Logs one event whose bundle holds the single pair key to value, e.g. ("page", "home_page").
     */
    public static void i(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        Analytics.logEvent(bundle);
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
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
