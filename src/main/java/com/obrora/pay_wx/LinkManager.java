/*
 * Static holder through which the WeChat pay module calls back into the host app. The app assigns
 * linkMain and the module calls through it. linkMain must be assigned before any module code uses
 * it.
 */
package com.obrora.pay_wx;

import android.content.Context;

/** What the WeChat pay module needs from the app: its legal pages and its event reporting. */
public final class LinkManager {

    /** The app's link, set when the WeChat module is built. */
    public static ILinkMain linkMain;

    private LinkManager() {
    }

    public interface ILinkMain {
        void checkPrivacyPolicy(Context context);

        void checkUseAgree(Context context);

        void reportEventWithKeyValue(Context context, String key, String key1, String value);

        void reportEventWithValue(Context context, String key, String value);

        void reportEvent(Context context, String key);

        String testMcc();
    }
}
