/*
 * The per-slot loader contract. loadAd fetches an ad, showAd displays a previously loaded object
 * in a container, and loadAdInView combines both. pause, resume and destroy have no defaults, so
 * every implementation must supply them. The feed spacing getters fall back to the caller's
 * default unless an implementation overrides them.
 */
package com.ads.base;

import android.view.ViewGroup;

/**
 * Loads and shows the ads of one slot.
 */
public interface AdLoader {
    void loadAd(AdLoadCallback loadCallback);

    void showAd(Object adObject, ViewGroup container, AdViewCallback viewCallback);

    /** Loads an ad and shows it in container once loaded. */
    void loadAdInView(Object adObject, ViewGroup container, AdLoadCallback loadCallback, AdViewCallback viewCallback);

    void pause();

    void resume();

    void destroy();

    /** Items between two feed ads; defaultValue unless configured. */
    default int getInterval(int defaultValue) {
        return defaultValue;
    }

    /** Position of the first feed ad; defaultValue unless configured. */
    default int getFirst(int defaultValue) {
        return defaultValue;
    }
}
