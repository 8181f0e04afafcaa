/*
 * Stateless static helpers that read the display metrics, window manager, system settings, audio
 * manager and build.prop. Many methods only forward to one implementation, so every alias gives
 * the same answer.
 */
package display;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Screen sizes and dp conversion, with the few device readings the widgets show (brightness,
 * sound mode, device name, system properties).
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10dp at density
        // 2.75 is 27.5, plus 0.5 is 28px. Negative results truncate toward zero instead: -27.5
        // becomes -27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * The whole screen in pixels, bars included where the window manager tells it.
     */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(point);
        }
        // When the window manager is missing the point stays 0x0, so the display metrics size is
        // used instead; that size can leave out the system bars.
        if (point.x <= 0 || point.y <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            point.set(dm.widthPixels, dm.heightPixels);
        }
        return point;
    }

    public static Point screenSize(Context context) {
        return getScreenSize(context);
    }

    public static Point getScreenPoint(Context context) {
        return getScreenSize(context);
    }

    public static int getScreenWidth(Context context) {
        // Unlike getScreenSize, this reads the display metrics only, which can be smaller than the
        // real screen.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    public static String getDensityKey(Context context) {
        // The density in dpi as text, for example "480".
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * Screen brightness as a percent (the system setting runs from 0 to 255).
     */
    public static int getScreenBrightness(Context context) {
        int value;
        try {
            value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting reads as 0, which gives 0 percent.
            value = 0;
        }
        // The raw value is clamped to 0..255 first. For example, 128 gives 128 * 100 / 255 = 50.2,
        // rounded to 50, and 255 gives 100.
        return Math.round(Math.max(0, Math.min(255, value)) * 100f / 255f);
    }

    public static int getBrightnessPercent(Context context) {
        return getScreenBrightness(context);
    }

    /**
     * True when the ringer is silent or on vibrate.
     */
    public static boolean isSilentMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A missing audio manager counts as not silent.
        return am != null && am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    public static boolean isSilent(Context context) {
        return isSilentMode(context);
    }

    public static boolean isMuted(Context context) {
        return isSilentMode(context);
    }

    public static boolean isSoundMuted(Context context) {
        return isSilentMode(context);
    }

    public static boolean isSoundDisabled(Context context) {
        return isSilentMode(context);
    }

    /**
     * The device name the user set, else the model name.
     */
    public static String getUserName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), "device_name");
        // An empty or missing device_name falls back to Build.MODEL.
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    /**
     * Reads /system/build.prop into properties and returns the value of key, or null.
     */
    public static String getSystemProperty(Properties properties, String key) {
        try (InputStream in = new FileInputStream("/system/build.prop")) {
            // Loads into the caller's Properties, so entries it already holds stay unless the file
            // overrides them, and the caller keeps the file's entries afterwards.
            properties.load(in);
        } catch (Exception e) {
            // Any failure to open or read the file gives null, even when the key was already in
            // the given properties.
            return null;
        }
        return properties.getProperty(key);
    }
}
