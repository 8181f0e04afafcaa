/*
 * Counts whole seconds, minutes, hours or days between two dates, with the start snapped to
 * midnight and the end to the last millisecond of its day. unitLabel uses that count to choose a
 * singular or plural localized unit word, measuring from now to a future date or from a past date
 * to now. boundaryDate snaps a date to the start or end of its day, or falls back to the current
 * year's first or last day.
 */
package app.battery;

import android.content.Context;

import com.telnerex.magicwidgets.R;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class DateRangeUtil {
    public static int countUnits(boolean ignorePartialDay, Date date, Date endDate, TimeUnit timeUnit) {
        int hourField = Calendar.HOUR_OF_DAY;
        int secondField = Calendar.SECOND;
        int minuteField = Calendar.MINUTE;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 0);
        calendar.set(hourField, 0);
        calendar.set(minuteField, 0);
        calendar.set(secondField, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(endDate);
        calendar2.set(hourField, 23);
        calendar2.set(minuteField, 59);
        calendar2.set(secondField, 59);
        calendar2.set(Calendar.MILLISECOND, 999);
        // Both whole days are included plus one millisecond, so a single day spans exactly
        // 86,400,000 ms. The absolute value makes the order of the two dates irrelevant.
        long abs = Math.abs(calendar2.getTime().getTime() - calendar.getTime().getTime()) + 1;
        int count;
        switch (timeUnit) {
            case SECONDS:
                count = (int) (abs / 1000);
                break;
            case MINUTES:
                count = (int) ((abs / 1000.0f) / 60.0f);
                break;
            case HOURS:
                count = (int) ((abs / 1000.0f / 60.0f) / 60.0f);
                break;
            default: {
                // Days are derived from whole hours, for example 30 hours gives 1 + 1 = 2 days, or
                // 1 day when ignorePartialDay is set.
                int hours = (int) (abs / 1000.0f / 60.0f / 60.0f);
                // A started day counts as a whole one unless ignorePartialDay is set
                count = hours / 24 + (ignorePartialDay || hours % 24 == 0 ? 0 : 1);
                break;
            }
        }
        // The result is never below zero.
        return Math.max(0, count);
    }

    public static String unitLabel(Context context, boolean isPast, Date date, TimeUnit timeUnit) {
        boolean needPlural = false;
        // Future dates count from now with partial days rounded up. Past dates count up to now
        // with partial days dropped.
        int count = !isPast
                ? countUnits(false, new Date(), date, timeUnit)
                : countUnits(true, date, new Date(), timeUnit);
        // Only counts above 1 take the plural, so 0 and 1 both use the singular string.
        if (count > 1) {
            needPlural = true;
        }
        // Map time units to their localized (singular/plural) strings
        switch (timeUnit) {
            case SECONDS:
                return context.getString(needPlural ? R.string.mw_time_unit_second_plural : R.string.mw_time_unit_second);
            case MINUTES:
                return context.getString(needPlural ? R.string.mw_time_unit_minute_plural : R.string.mw_time_unit_minute);
            case HOURS:
                return context.getString(needPlural ? R.string.mw_time_unit_hour_plural : R.string.mw_time_unit_hour);
            default: // DAYS or any fallback
                return context.getString(needPlural ? R.string.mw_time_unit_day_plural : R.string.mw_time_unit_day);
        }

    }

    /**
     * A null date goes straight to the fallback.
     */
    public static Date boundaryDate(Date date, boolean isEnd) {
        Calendar now = Calendar.getInstance();
        if (date != null) {
            Calendar target = Calendar.getInstance();
            target.setTime(date);
            target.set(Calendar.HOUR_OF_DAY, isEnd ? 23 : 0);
            target.set(Calendar.MINUTE, isEnd ? 59 : 0);
            target.set(Calendar.SECOND, isEnd ? 59 : 0);
            // The end boundary uses 990 ms, not 999.
            target.set(Calendar.MILLISECOND, isEnd ? 990 : 0);
            // && binds tighter than ||. An end boundary is kept only if it is not before now, and
            // a start boundary only if it is not after now.
            if (isEnd && target.compareTo(now) >= 0 || !isEnd && target.compareTo(now) <= 0) {
                return target.getTime();
            }
        }

        // Otherwise the last or first day of the current year
        Calendar fallback = Calendar.getInstance();
        // Only month and day change, so the fallback keeps the current year and the current time
        // of day.
        if (isEnd) {
            fallback.set(Calendar.MONTH, 11);
            fallback.set(Calendar.DAY_OF_MONTH, 31);
        } else {
            fallback.set(Calendar.MONTH, 0);
            fallback.set(Calendar.DAY_OF_MONTH, 1);
        }
        return fallback.getTime();
    }
}
