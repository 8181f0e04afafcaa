/*
 * String joins shared by several callers. d and m turn an int into its decimal text, d after a
 * prefix. l finishes a StringBuilder a caller has already started and sends the whole line to the
 * error log.
 */
package androidx.activity;

/**
 * The app's small string helpers: each joins its arguments into one string.
 */
public final class s_2 {

    /**
     * prefix followed by the decimal value, e.g. ("0", 7) gives "07".
     */
    public static String d(String prefix, int value) {
        return prefix + value;
    }

    /**
     * The decimal value alone (FontInfo's type in its toString).
     */
    public static String m(int value) {
        return String.valueOf(value);
    }

    /**
     * Appends a and b to sb and logs the whole line under tag (GifFrameTask: "Failed to decode
     * gif:[" + path + "]").
     */
    public static void l(StringBuilder sb, String a, String b, String tag) {
        // The builder is changed in place, so the caller's StringBuilder also holds a and b after
        // the call.
        sb.append(a);
        sb.append(b);
        logging.Logger.e(tag, sb.toString());
    }
}
