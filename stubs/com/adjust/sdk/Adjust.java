// Stand-in for the Adjust attribution SDK (an ad-tracking service; not served): it tracks and sends nothing, so no tracking listener is ever called.
package com.adjust.sdk;

public final class Adjust {

    private Adjust() {
    }

    public static void onCreate(AdjustConfig config) {
    }

    /**
     * Empty, whereas the real SDK queues the event and sends it.
     */
    public static void trackEvent(AdjustEvent event) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
