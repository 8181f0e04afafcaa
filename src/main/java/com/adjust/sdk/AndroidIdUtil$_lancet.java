/*
 * Replaces calls to Settings.Secure.getString with a version that treats the Android ID key
 * specially when the BooleanConstants flag is false. In that case it returns an empty string
 * unless the prefs allow reading the ID; otherwise it reads the system value once and then serves
 * the saved copy. Other keys pass straight through, and any exception becomes an empty string.
 */
package com.adjust.sdk;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import me.ele.lancet.base.Scope;
import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

import app.base.MagicWidgetPrefs;
import app.base.BooleanConstants;
import app.base.WidgetApplication;

import logging.Logger;

class AndroidIdUtil$_lancet {
    private AndroidIdUtil$_lancet() {
    }

    /**
     * The annotations name Settings$Secure.getString, in every scope, as the call this method
     * replaces.
     */
    @Proxy("getString")
    @TargetClass(scope = Scope.ALL, value = "android.provider.Settings$Secure")
    public static String com_telnerex_magicwidgets_tools_AopHook_getString(ContentResolver cr, String name) {
        try {
            if (!BooleanConstants.TRUE && Settings.Secure.ANDROID_ID.equals(name)) {
                // Without permission from the prefs, the ID is neither read from the system nor
                // cached.
                if (!MagicWidgetPrefs.getInstance(WidgetApplication.instance).canReadAndroidId()) {
                    return "";
                }
                String mwAndroidId = MagicWidgetPrefs.getInstance(WidgetApplication.instance).getAndroidId();
                Logger.info("AopHook", "mwAndroidId is :" + mwAndroidId);
                // The first real read is saved to MagicWidgetPrefs, and later calls return the saved
                // value.
                if (TextUtils.isEmpty(mwAndroidId)) {
                    mwAndroidId = Settings.Secure.getString(cr, name);
                    MagicWidgetPrefs.getInstance(WidgetApplication.instance).saveAndroidId(mwAndroidId);
                }
                return mwAndroidId;
            }
            Logger.info("AopHook", "getString name is :" + name);
            return Settings.Secure.getString(cr, name);
        } catch (Exception e) {
            Logger.error("AopHook", "mwAndroidId error :", e);
            return "";
        }
    }
}
