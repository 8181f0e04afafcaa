/*
 * Gives the time now and today's local date as year-month-day text; currentDay and todayString
 * return the same string.
 */
package analytics2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current time and today's date (yyyy-MM-dd, default time zone).
 */
public final class DateHelper {

    private DateHelper() {
    }

    public static Date now() {
        return new Date();
    }

    public static String todayString() {
        // A new formatter is built on each call in the device's current time zone, so the text
        // changes at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Today's date, yyyy-MM-dd: the day the coin tasks and records are kept by. */
    public static String currentDay() {
        return todayString();
    }
}
