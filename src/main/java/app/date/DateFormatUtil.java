/*
 * Static helpers only. format and formatNow are aliases of formatCurrentDate, and each call reads
 * the clock anew.
 */
package app.date;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * Formats the current time, and joins strings into paths.
 */
public final class DateFormatUtil {

    private DateFormatUtil() {
    }

    /** The current time in the given format. */
    public static String formatCurrentDate(DateFormat format) {
        return format.format(new Date());
    }

    public static String format(DateFormat format) {
        return formatCurrentDate(format);
    }

    public static String formatNow(DateFormat format) {
        return formatCurrentDate(format);
    }

    /**
     * Appends the parts as they are, with no separator, and a null part appends the text "null".
     */
    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** The file title + extension (".jpg") in the folder dir. */
    public static String buildFilePath(String dir, String title, String extension) {
        // File joins dir and name with the platform separator; for example, dir /a, title b and
        // .jpg give /a/b.jpg.
        return new File(dir, title + extension).getPath();
    }
}
