package com.ads.base;

import java.util.HashMap;

public final class AdRegistry {
    /**
     * Static maps and flags shared process-wide by every caller.
     */
    public static final HashMap<AdSlot, Object> slotExtras = new HashMap<>();
    // Pause hours after first install, per slot.
    public static final HashMap<AdSlot, Integer> slotLimits = new HashMap<>();
    public static final HashMap<AdSlot, AdSlotConfig> slotConfigs = new HashMap<>();
    // The user is premium, so no ads are shown.
    public static boolean initialized = false;
    public static boolean isTestMode = false;
    public static boolean adsEnabled;
}
