// Stand-in for the Adjust attribution SDK (an ad-tracking service; not served): holds the app token, environment, process name and listeners; nothing calls the listeners, since nothing is tracked.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    public static final String ENVIRONMENT_PRODUCTION = "production";

    private final String appToken;
    private final String environment;
    private String processName;
    private OnSessionTrackingSucceededListener sessionSucceededListener;
    private OnSessionTrackingFailedListener sessionFailedListener;
    private OnEventTrackingSucceededListener eventSucceededListener;
    private OnEventTrackingFailedListener eventFailedListener;
    private OnAttributionChangedListener attributionChangedListener;

    /**
     * Drops the context and validates nothing, whereas the SDK's config keeps the context and logs
     * an error for a malformed app token or unknown environment.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
        this.sessionSucceededListener = listener;
    }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
        this.sessionFailedListener = listener;
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        this.eventSucceededListener = listener;
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
        this.eventFailedListener = listener;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.attributionChangedListener = listener;
    }

    @Override
    public String toString() {
        return "AdjustConfig(appToken=" + appToken + ", environment=" + environment
                + ", processName=" + processName + ")";
    }
}
