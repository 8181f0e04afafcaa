/*
 * e joins two strings; by Java's rules a null argument becomes the text "null", so (null, "a")
 * gives "nulla".
 */
package androidx.activity;

/**
 * The app's small static helpers that the shrinker put in this package under the name p: joining
 * two strings.
 */
public final class p_2 {

    private p_2() {
    }

    /** first followed by second, e.g. ("_", "a") gives "_a". */
    public static String e(String first, String second) {
        return first + second;
    }
}
