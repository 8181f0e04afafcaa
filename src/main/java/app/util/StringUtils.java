package app.util;

import android.text.TextUtils;

/**
 * String helpers the code shares.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static String concatString(String first, String second) {
        return first + second;
    }

    /** True for null, empty, or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        return text == null || TextUtils.getTrimmedLength(text) == 0;
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Whether both strings are equal (both null counts as equal), ignoring case if asked. */
    public static boolean areEqual(String first, String second, boolean ignoreCase) {
        if (first == null || second == null) {
            return first == second;
        }
        return ignoreCase ? first.equalsIgnoreCase(second) : first.equals(second);
    }
}
