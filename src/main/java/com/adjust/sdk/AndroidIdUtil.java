/*
 * Reads the Android ID through the getString replacement, so its permission check and caching
 * apply.
 */
package com.adjust.sdk;

import android.content.Context;
import android.provider.Settings;

public class AndroidIdUtil {
    public static String getAndroidId(Context context) {
        return AndroidIdUtil$_lancet.com_telnerex_magicwidgets_tools_AopHook_getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
