/*
 * Preference store backed by the SharedPreferences file "sp_magic_widget" and reached through one
 * lazily created instance. It holds a saved ANDROID_ID, per-template update times, the k_iail flag
 * that gates device-data reads, once-per-day report markers, a daily counter and per-slot ad show
 * dates. Markers and ad dates use yyyy-MM-dd. The daily counter compares against todayDateString,
 * which uses yyyyMMdd, so the two groups of keys are never compared with each other.
 */
package app.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.date.DateFormatUtil;

import prefs.AppPreferences;

import logging.Logger;

import com.ads.base.AdSlot;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class MagicWidgetPrefs extends AppPreferences {

    /**
     * Written only by getInstance; the Context from the first call creates it and later Contexts
     * are ignored.
     */
    public static MagicWidgetPrefs instance;
    public final Context context;

    public MagicWidgetPrefs(Context context) {
        Context appContext = context.getApplicationContext();
        // The application context is kept when available, so the long-lived instance holds no
        // Activity; the given context is the fallback when it is null.
        this.context = (appContext != null) ? appContext : context;
    }

    @Override
    public SharedPreferences getPreferences() {
        return getSharedPreferences(context, "sp_magic_widget");
    }

    public static String todayDateString() {
        String dateStr;
        // Uses the default locale first; if formatting throws, the catch formats again with
        // Locale.US through DateFormatUtil.
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        try {
            dateStr = df.format(new Date());
        } catch (Exception e) {
            dateStr = DateFormatUtil.formatCurrentDate(new SimpleDateFormat("yyyyMMdd", Locale.US));
        }
        return dateStr;
    }

    public static MagicWidgetPrefs getInstance(Context context) {
        // Double-checked: the unsynchronized check skips the lock once the instance exists, and
        // the second check inside the lock stops two threads from both creating it.
        if (instance == null) {
            synchronized (MagicWidgetPrefs.class) {
                if (instance == null) {
                    instance = new MagicWidgetPrefs(context);
                }
            }
        }
        return instance;
    }

    public static MagicWidgetPrefs get(Context context) {
        return getInstance(context);
    }

    public String getAndroidId() {
        return getString("mw_android_id", "");
    }

    public long getUpdateTime(String templateId) {
        // Returns 0 when no time has been saved for this template; templateId must not be null
        // because String.concat throws on null.
        return getLong("k_update_tim_".concat(templateId), 0L);
    }

    /** Stores a time (milliseconds) under key, e.g. "k_e_a_t" when the main screen closes. */
    public void saveTime(long time, String key) {
        putLong(key, time);
    }

    public boolean isIail() {
        return getBoolean("k_iail", false);
    }

    /**
     * Device data (the ANDROID_ID, the step sensor) is read only once the user has agreed.
     */
    public boolean canReadAndroidId() {
        return isIail();
    }

    public boolean isStepCountEnabled() {
        // Reads the same k_iail flag as canReadAndroidId, so both turn on together; both default
        // to false.
        return isIail();
    }

    public boolean isReportedToday(String event) {
        // The marker holds the date of the last report; a missing key gives "", which never equals
        // a formatted date, so the result is false.
        String key = "k_r_w_i_e_" + event;
        String value = getString(key, "");
        String today = DateFormatUtil.formatCurrentDate(new SimpleDateFormat("yyyy-MM-dd"));
        return TextUtils.equals(today, value);
    }

    public void saveUpdateTime(long time, String templateId) {
        // Builds the same "k_update_tim_" key that getUpdateTime reads.
        putLong(time, "k_update_tim_" + templateId);
    }

    public void saveReportToday(String event) {
        String key = "k_r_w_i_e_" + event;
        String today = DateFormatUtil.formatCurrentDate(new SimpleDateFormat("yyyy-MM-dd"));
        putString(key, today);
    }

    public void saveAndroidId(String mw_android_id) {
        Logger.e("MwApplication", "setMwAndroidId : " + mw_android_id);
        putString("mw_android_id", mw_android_id);
    }

    public int getTodayCount() {
        // A count saved on an earlier day reads as 0 without being cleared; the stale value is
        // overwritten on the next increment.
        String date = getString("k_k_m_y_D", "");
        if (TextUtils.equals(date, todayDateString())) {
            return getInt("k_k_m_y_c", 0);
        } else {
            return 0;
        }
    }

    public void incrementTodayCount() {
        String date = getString("k_k_m_y_D", "");
        // The first call of a day stores today's date and a count of 1. Later calls on the same
        // day add one, so a stored 3 becomes 4.
        if (!TextUtils.equals(date, todayDateString())) {
            putString("k_k_m_y_D", todayDateString());
            putInt(1, "k_k_m_y_c");
        } else {
            int todayCount = getTodayCount();
            putInt(todayCount + 1, "k_k_m_y_c");
        }
    }

    public void saveAdShowDate(AdSlot adSlot) {
        // Uses the same yyyy-MM-dd format as the report markers, so the stored value can be
        // compared with a freshly formatted date.
        final String date = DateFormatUtil.formatCurrentDate(new SimpleDateFormat("yyyy-MM-dd"));
        // One date per slot, keyed by adSlot.key.
        putString("k_s_ad_d_d_" + adSlot.key, date);
    }
}
