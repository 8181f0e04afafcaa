package app.util;

/**
 * String tests with a choice of ignoring case.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    public static boolean contains(CharSequence text, CharSequence part, boolean ignoreCase) {
        if (text == null || part == null) {
            return false;
        }
        return ignoreCase
                ? text.toString().toLowerCase().contains(part.toString().toLowerCase())
                : text.toString().contains(part);
    }

    /** Whether the two strings are equal. */
    public static boolean matches(String first, String second, boolean ignoreCase) {
        if (first == null || second == null) {
            return first == second;
        }
        return ignoreCase ? first.equalsIgnoreCase(second) : first.equals(second);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        if (text == null || prefix == null) {
            return false;
        }
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /** The text before the first delimiter, the whole text when there is none. */
    public static String firstPart(String text, String delimiter) {
        int i = text.indexOf(delimiter);
        return i < 0 ? text : text.substring(0, i);
    }
}
