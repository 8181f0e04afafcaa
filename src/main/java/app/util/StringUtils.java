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
}
