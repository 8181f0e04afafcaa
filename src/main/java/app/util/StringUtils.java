/*
 * String helpers that accept null. Most of them return false for null, or treat null as equal to
 * null, instead of throwing; firstPart needs non-null arguments.
 */
package app.util;

import android.text.TextUtils;

/**
 * String helpers the code shares.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static String concatString(String first, String second) {
        // Java concatenation turns a null argument into the text "null".
        return first + second;
    }

    /** True for null, empty, or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        // getTrimmedLength skips every character up to the space character, so tabs and newlines
        // count as blank.
        return text == null || TextUtils.getTrimmedLength(text) == 0;
    }

    public static boolean areEqual(Object first, Object second) {
        // Equality follows first's equals, so objects of different types compare however first's
        // class decides.
        return first == null ? second == null : first.equals(second);
    }

    /** Whether both strings are equal (both null counts as equal), ignoring case if asked. */
    public static boolean areEqual(String first, String second, boolean ignoreCase) {
        if (first == null || second == null) {
            return first == second;
        }
        return ignoreCase ? first.equalsIgnoreCase(second) : first.equals(second);
    }

    public static boolean contains(CharSequence text, CharSequence part, boolean ignoreCase) {
        // A null on either side gives false, even when both are null.
        if (text == null || part == null) {
            return false;
        }
        // Both sides are lower-cased with the default locale before the search.
        return ignoreCase
                ? text.toString().toLowerCase().contains(part.toString().toLowerCase())
                : text.toString().contains(part);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        if (text == null || prefix == null) {
            return false;
        }
        // regionMatches returns false when prefix is longer than text, so no length check is
        // needed; an empty prefix always matches.
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /** The text before the first delimiter, the whole text when there is none. */
    public static String firstPart(String text, String delimiter) {
        // An empty delimiter is found at 0 and gives an empty string; null text or a null
        // delimiter throws.
        int i = text.indexOf(delimiter);
        return i < 0 ? text : text.substring(0, i);
    }
}
