package com.adjust.sdk;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import me.ele.lancet.base.Scope;
import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

import common.AppPrefs;
import app.base.BooleanConstants;
import app.base.WidgetApplication;

import logging.Logger;

class AndroidIdUtil$_lancet {
    private AndroidIdUtil$_lancet() {
    }

    /**
     * Declared as a proxy for Settings.Secure.getString across all scopes.
     */
    @Proxy("getString")
    @TargetClass(scope = Scope.ALL, value = "android.provider.Settings$Secure")
    public static String com_telnerex_magicwidgets_tools_AopHook_getString(ContentResolver cr, String name) {
        try {
            // The stored-id branch runs only when BooleanConstants.TRUE is false and ANDROID_ID is
            // the name requested.
            if (!BooleanConstants.TRUE && Settings.Secure.ANDROID_ID.equals(name)) {
                if (!AppPrefs.getInstance(WidgetApplication.instance).isAndroidIdAllowed()) {
                    return "";
                }
                String mwAndroidId = AppPrefs.getInstance(WidgetApplication.instance).getAndroidId();
                Logger.info("AopHook", "mwAndroidId is :" + mwAndroidId);
                // The first real read is saved to AppPrefs, and later calls return the saved
                // value.
                if (TextUtils.isEmpty(mwAndroidId)) {
                    mwAndroidId = Settings.Secure.getString(cr, name);
                    AppPrefs.getInstance(WidgetApplication.instance).saveAndroidId(mwAndroidId);
                }
                return mwAndroidId;
            }
            Logger.info("AopHook", "getString name is :" + name);
            return Settings.Secure.getString(cr, name);
        } catch (Exception e) {
            // Any exception is logged and yields an empty string.
            Logger.error("AopHook", "mwAndroidId error :", e);
            return "";
        }
    }
}
