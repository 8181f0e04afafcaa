/*
 * A ListCallback whose onResult drops the list, plus two string joins. f concatenates four parts;
 * h starts a StringBuilder for the caller to finish.
 */
package androidx.fragment.app;

import java.util.ArrayList;

import analytics2.ListCallback;

/**
 * The app's list callback that ignores the list: used where a load is made only to fill a cache.
 */
public final class n_2 implements ListCallback {

    /**
     * Any list, including null or empty, is ignored here, so a load made with this callback has
     * only the effects of the load itself.
     */
    @Override
    public final void onResult(ArrayList dataList) {
    }

    /** a, b, c and d joined, e.g. ("pos_", 3, "_num_", "[2, 4]") gives "pos_3_num_[2, 4]". */
    public static String f(String a, int b, String c, String d) {
        return a + b + c + d;
    }

    /** A StringBuilder holding a and b, for a key that goes on (e.g. "path" + "_" + index). */
    public static StringBuilder h(String a, String b) {
        StringBuilder builder = new StringBuilder();
        builder.append(a);
        builder.append(b);
        return builder;
    }
}
