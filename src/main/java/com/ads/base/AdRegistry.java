package com.ads.base;

import java.util.HashMap;

public final class AdRegistry {
    /**
     * Static maps and flags shared process-wide by every caller.
     */
    public static final HashMap loaderMap = new HashMap<>();
    public static final HashMap adCache = new HashMap<>();
    public static final HashMap shownFlags = new HashMap<>();
    public static boolean initialized = false;
    public static boolean debugEnabled = false;
    public static boolean adsEnabled;
}
