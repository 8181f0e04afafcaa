/*
 * Static helpers gathered in one class. Most log an analytics event through slotEvent, keyed by a
 * slot or source and a step. The rest keep one shared GIF frame loader, measure storage use, size
 * hash maps and measure distances. L and n are synchronized on the class, so loading and clearing
 * the GIF loader never overlap.
 */
package androidx.activity;

import android.os.Bundle;

import com.ads.base.AdErrorCode;
import com.ads.base.AdSlot;

import app.main.Analytics;

/**
 * The app's small static helpers that the shrinker put in this package: the analytics events of an
 * ad slot's load and show steps, named after the slot's key (for example "home_dialog").
 */
public final class q {

    /** Size unit names, index = number of divisions by 1024 (the storage text of the combination widgets). */
    public static final String[] F = {"B", "KB", "MB", "GB", "TB"};

    private q() {
    }

    /**
     * Each event is a bundle with one string entry: slot key home_dialog in u logs
     * home_dialog_ad_page = home_dialog_ad_page.
     */
    private static void slotEvent(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        Analytics.logEvent(bundle);
    }

    /** The slot's ad was shown. */
    public static void u(AdSlot slot) {
        slotEvent(slot.key + "_ad_page", slot.key + "_ad_page");
    }

    /** The slot's ad was loaded. */
    public static void H(AdSlot slot) {
        slotEvent("request_" + slot.key + "_ad_success", "request_" + slot.key + "_ad_success");
    }

    /** The slot's ad could not be loaded or shown, for the reason code. */
    public static void v(AdSlot slot, AdErrorCode code) {
        // A null code is logged as "unknown"; otherwise the enum constant's name is logged.
        slotEvent(slot.key + "_ad_cannot_show_reason", code == null ? "unknown" : code.name());
    }

    /** The ad SDK failed to load the slot's ad, with its message. */
    public static void G(AdSlot slot, String message) {
        slotEvent("request_" + slot.key + "_ad_fail", message == null ? "unknown" : message);
    }

    /** Showing the slot's ad failed. */
    public static void x(AdSlot slot) {
        slotEvent(slot.key + "_ad_show_error", slot.key + "_ad_show_error");
    }

    /** The slot's ad was closed. */
    public static void w(AdSlot slot) {
        slotEvent("close_" + slot.key + "_ad", "close_" + slot.key + "_ad");
    }

    private static com.telnerex.magicwidgets.edit.gif.GifLoaderImpl gifLoader;

    /**
     * The app's one GIF frame loader, prepared for context: each call starts a new task tied to
     * the context's lifecycle (GifLoaderImpl.bindLifecycle), which throws for a finished Activity.
     */
    public static synchronized com.telnerex.magicwidgets.edit.gif.GifLoaderImpl L(android.content.Context context) {
        if (gifLoader == null) {
            // The loader is built once on the application context, not the caller's, so it does
            // not hold the first caller's Activity.
            gifLoader = new com.telnerex.magicwidgets.edit.gif.GifLoaderImpl(context.getApplicationContext());
        }
        // Rebinding runs on every call, the first one included, with the caller's own context.
        gifLoader.bindLifecycle(context);
        return gifLoader;
    }

    /**
     * Clears the GIF frame loader ("GifLoader clear"): its cached frames are dropped; release also
     * drops the loader itself, so the next L call builds a new one.
     */
    public static synchronized void n(boolean release) {
        if (gifLoader == null) {
            return;
        }
        com.telnerex.magicwidgets.edit.gif.FrameCache frameCache = gifLoader.loader.frameCache;
        // The caches and the count are reset under the class lock, so an L call can't hand out the
        // loader halfway through the clear.
        frameCache.primaryCache.clear();
        frameCache.secondaryCache.clear();
        frameCache.cacheCount = 0;
        if (release) {
            // Without release, the next L call returns the same loader, now empty.
            gifLoader = null;
        }
    }

    /** A rewarded ad of source could not be loaded, for the reason code. */
    public static void z(String source, AdErrorCode code) {
        // Rewarded-ad events are keyed by a source text instead of a slot, so source coins gives
        // coins_video_cannot_show_reason.
        slotEvent(source + "_video_cannot_show_reason", code == null ? "unknown" : code.name());
    }

    /** The ad SDK failed to load a rewarded ad of source, with its message. */
    public static void I(String source, String message) {
        slotEvent("request_" + source + "_video_fail", message == null ? "unknown" : message);
    }

    /** Showing a rewarded ad of source failed, for the reason. */
    public static void A(String reason, String source) {
        // The parameters come reason first and source second, the other way round from I.
        slotEvent(source + "_video_show_error", reason == null ? "unknown" : reason);
    }

    /** The feed ad at position of source made an impression. */
    public static void B(int position, String source) {
        // The feed events B to F key on source plus a step and log the position as text: source
        // home and position 3 give home_feed_ad_impression = 3.
        slotEvent(source + "_feed_ad_impression", String.valueOf(position));
    }

    /** The feed ad at position of source was shown. */
    public static void C(int position, String source) {
        slotEvent(source + "_feed_ad_show", String.valueOf(position));
    }

    /** The feed ad at position of source failed to load. */
    public static void D(int position, String source) {
        slotEvent(source + "_feed_ad_fail", String.valueOf(position));
    }

    /** The feed ad at position of source was clicked. */
    public static void E(int position, String source) {
        slotEvent(source + "_feed_ad_click", String.valueOf(position));
    }

    /** The feed ad at position of source was loaded. */
    public static void F(int position, String source) {
        slotEvent(source + "_feed_ad_success", String.valueOf(position));
    }

    /**
     * The share of the phone's storage in use, 0 to 1 (the combination widgets show it as a
     * percentage): the data partition's used bytes over its total bytes.
     */
    public static float o(android.content.Context context) {
        android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        // A total of zero or less gives 0 instead of a division by it.
        if (total <= 0) {
            return 0f;
        }
        // Used bytes are total minus available, so 64 GB total with 16 GB available gives 0.75.
        return (float) (total - stat.getAvailableBytes()) / total;
    }

    /**
     * The initial capacity of a hash map that holds expectedSize entries without growing (the
     * default load factor 0.75).
     */
    public static int q(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            // Sizes 0 to 2 get one more, so 2 gives 3.
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            // Larger sizes are divided by the load factor, plus one, then truncated, so 12 gives
            // (int) (12 / 0.75 + 1) = 17.
            return (int) ((float) expectedSize / 0.75f + 1.0f);
        }
        // From 2^30 on, the largest int is returned; HashMap caps any requested capacity at its
        // own maximum.
        return Integer.MAX_VALUE;
    }

    /** The distance between (x1, y1) and (x2, y2) (the collage's touch handling). */
    public static double l(int x1, int y1, int x2, int y2) {
        // For example, (0, 0) and (3, 4) give 5.0, and swapping the points gives the same.
        return Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * The collage editor's piece transforms (CollageEditorActivity.applyTransform): G turns the
     * piece 90 degrees, H -90 degrees, I mirrors it left-right, J top-bottom, K both ways.
     */
    public static final q G = new q(), H = new q(), I = new q(), J = new q(), K = new q();
}
