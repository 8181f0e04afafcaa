package config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.base.BooleanConstants;
import app.base.MagicWidgetPrefs;
import app.base.WidgetApplication;
import app.model.TagHolder;
import com.telnerex.magicwidgets.R;

/**
 * What the app reads about its build and its user's language: the build flag (domestic or
 * foreign), the system language (much text, fonts and content depend on Chinese or not), the
 * user's token, the stored-date converters of the database, and the app's state (loaded, agreed).
 */
public final class AppConfig {

    private static final AppConfig instance = new AppConfig();

    // Attribute sets of the app's views (res/values/attrs_core.xml); the views read them by index.
    public static final int[] timeLinePointViewAttrs = R.styleable.TimeLinePointView;
    public static final int[] lineViewAttrs = R.styleable.LineView;
    public static final int[] borderViewAttrs = R.styleable.BorderView;
    public static final int[] shadowStyleable = R.styleable.MWShadowImageView;
    public static final int[] GRADIENT_COLOR_IMAGE_VIEW = R.styleable.GradientColorImageView;
    public static final int[] GRADIENT_COLOR_CHECK_BOX = R.styleable.GradientColorCheckBox;
    public static final int[] COLOR_PREVIEW_VIEW = R.styleable.ColorPreviewView;
    public static final int[] CALENDAR_VIEW_ATTRS = R.styleable.MwCalendarView;
    /** SmartRefreshLayout's classic header (srlAccentColor 0, srlClassicsSpinnerStyle 1, ...). */
    public static final int[] CLASSICS_HEADER = R.styleable.ClassicsHeader;

    /** Label of the current language in that language, e.g. "English", "简体中文". */
    public static String language = languageLabel(Locale.getDefault());

    public boolean isLoaded;
    public boolean isAccepted;
    public boolean serviceRunning;
    private WeakReference<Activity> attached;
    private final List<Object> listeners = new ArrayList<>();

    /** Also the type converter of the database (the DAOs hold one; its members are static). */
    public AppConfig() {
    }

    public AppConfig(int unused) {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    // App state

    public void attach(Activity activity) {
        attached = new WeakReference<>(activity);
    }

    public Activity getAttached() {
        return attached == null ? null : attached.get();
    }

    public void addListener(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the language and whether the user has agreed (the splash stores it); runs once unless
     * force is set.
     */
    public static void load(Context context, boolean force) {
        if (instance.isLoaded && !force) {
            return;
        }
        language = languageLabel(Locale.getDefault());
        instance.isAccepted = MagicWidgetPrefs.getInstance(context).isIail();
        instance.isLoaded = true;
    }

    // Build

    public static boolean isOverseas() {
        return BooleanConstants.IS_FOREIGN;
    }

    public static boolean isDomestic() {
        return !BooleanConstants.IS_FOREIGN;
    }

    public static boolean isChinaBuild() {
        return isDomestic();
    }

    public static boolean useDomesticUrls() {
        return isDomestic();
    }

    // User

    public static String getUserToken() {
        return MagicWidgetPrefs.getInstance(WidgetApplication.instance).getString("k_token", "");
    }

    public static String getUserId() {
        return MagicWidgetPrefs.getInstance(WidgetApplication.instance).getAndroidId();
    }

    // Language

    private static String languageLabel(Locale locale) {
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            boolean traditional = "Hant".equals(locale.getScript()) || "TW".equals(country)
                    || "HK".equals(country) || "MO".equals(country);
            return traditional ? "繁體中文" : "简体中文";
        }
        String name = locale.getDisplayLanguage(locale);
        if (TextUtils.isEmpty(name)) {
            return "English";
        }
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    public static String language() {
        language = languageLabel(Locale.getDefault());
        return language;
    }

    public static String getLanguage() {
        return language();
    }

    public static String currentLanguageName() {
        return language();
    }

    public static String getCurrentAppLanguageLabel() {
        return language();
    }

    /** The language as the server takes it: "zh-CN", "zh-TW", "en", ... */
    public static String getCurrentAppLanguageForAPI() {
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            return "简体中文".equals(language()) ? "zh-CN" : "zh-TW";
        }
        return locale.getLanguage();
    }

    public static String region() {
        return Locale.getDefault().getCountry();
    }

    /** The key of the home tab list cached with it: the list is per language. */
    public static String getTabList() {
        return getCurrentAppLanguageForAPI();
    }

    /** Any Chinese system language ("zh"). */
    public static boolean isChineseLocale() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isChinese() {
        return isChineseLocale();
    }

    public static boolean isChineseLanguage() {
        return isChineseLocale();
    }

    public static boolean isChinaLocale() {
        return isChineseLocale();
    }

    // What depends on the language: Chinese text is short and wide and has its own fonts, dates
    // and units; the traditional festivals and the horoscope are Chinese content.

    public static boolean isEnabled() {
        return isChineseLocale();
    }

    public static boolean isExtended() {
        return isChineseLocale();
    }

    public static boolean isCompactUnitText() {
        return isChineseLocale();
    }

    public static boolean useLocalizedDateFormat() {
        return isChineseLocale();
    }

    public static boolean useMonthFirstDate() {
        return isChineseLocale() || "US".equals(Locale.getDefault().getCountry());
    }

    public static boolean useLimitFont() {
        return isChineseLocale();
    }

    public static boolean isLimitedFontEnabled() {
        return isChineseLocale();
    }

    public static boolean isHeavyFontAvailable() {
        return isChineseLocale();
    }

    public static boolean useLongText() {
        return isChineseLocale();
    }

    public static boolean isMeDistanceEnabled() {
        return isChineseLocale();
    }

    public static boolean isLimitedMode() {
        return !isChineseLocale();
    }

    public static boolean isFestivalHidden() {
        return !isChineseLocale();
    }

    public static boolean isConstellationHidden() {
        return !isChineseLocale();
    }

    public static boolean isAlternateMode() {
        return !isChineseLocale();
    }

    public static boolean useTitle() {
        return !isChineseLocale();
    }

    public static boolean useCategoryTitle() {
        return !isChineseLocale();
    }

    public static boolean w() {
        return useCategoryTitle();
    }

    // Views

    public static View childAt(int index, ViewGroup parent) {
        return parent.getChildAt(index);
    }

    public static View getTabView(int index, ViewGroup tabStrip) {
        return tabStrip.getChildAt(index);
    }

    // Stored values of the database: dates as epoch millis (a null date as 0), tags as JSON

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    public static Date millisToDate(long millis) {
        return toDate(millis);
    }

    public static long toMillis(Date date) {
        return date == null ? 0L : date.getTime();
    }

    public static long dateToLong(Date date) {
        return toMillis(date);
    }

    public static long dateToMillis(Date date) {
        return toMillis(date);
    }

    public static TagHolder fromString(String json) {
        if (TextUtils.isEmpty(json)) {
            return new TagHolder();
        }
        TagHolder holder = new Gson().fromJson(json, TagHolder.class);
        return holder == null ? new TagHolder() : holder;
    }

    /** "?,?,?" for an IN clause of count values. */
    public static void appendPlaceholders(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            builder.append("?");
            if (i < count - 1) {
                builder.append(",");
            }
        }
    }
}
