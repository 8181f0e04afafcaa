// Stand-in for the AppLovin MAX SDK (not served): initialises at once on the main Looper; its ads are plain placeholders.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {

    /** Told once the SDK has been initialised. */
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private volatile boolean initialized;

    private AppLovinSdk() {
    }

    /** One SDK object for the process, whatever context is given. */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** Marks the SDK initialised and tells the listener, both posted on the main Looper. */
    public void initialize(AppLovinSdkInitializationConfiguration configuration,
                           final SdkInitializationListener listener) {
        // The configuration is ignored and setup always succeeds on the next main-Looper turn; the
        // SDK reads the configuration and contacts its servers first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (listener != null) {
                    listener.onSdkInitialized(new AppLovinSdkConfiguration());
                }
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }
}
