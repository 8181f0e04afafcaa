/*
 * Each constant carries the key string that names it, and key is final and set once by the
 * constructor. Ordinals count from 0 in declaration order: SPLASH_INTERSTITIAL is 0,
 * IMAGE_INTERSTITIAL is 9 and FREE_ACTIVITY_INCENTIVE is 17. Inserting a constant in the middle
 * shifts every later ordinal. Some keys differ from their constant names, such as "splash" and
 * "use_wallpaper".
 */
package com.ads.base;

/**
 * The app's ad places. The order matters: the loader chain picks the adapter by ordinal (0 the
 * splash, natives, interstitials and rewarded ads as ChainedAdLoader lists them) and the feed
 * holder its default positions. key names the slot in the remote config and in the ad
 * preferences ("k_adsw" + key ...).
 */
public enum AdSlot {
    SPLASH_INTERSTITIAL("splash"),
    ONLINE_IMG1("online_img1"),
    ONLINE_IMG2("online_img2"),
    ONLINE_IMG3("online_img3"),
    HOME_HOT("home_hot"),
    HOME_CATEGORY("home_category"),
    DAILY_WORD("daily_word"),
    MATERIAL_INCENTIVE("material_incentive"),
    HOME_DIALOG("home_dialog"),
    IMAGE_INTERSTITIAL("image_interstitial"),
    MAGIC_COINS_VIDEO("magic_coins_video"),
    ASTRONOMY("astronomy"),
    PREVIEW_INCENTIVE("preview_incentive"),
    FREE_IMAGE_INCENTIVE("free_image_incentive"),
    UNSUB_INCENTIVE("unsub_incentive"),
    USE_WALLPAPER_INCENTIVE("use_wallpaper"),
    USE_SUIT_INCENTIVE("use_suit"),
    FREE_ACTIVITY_INCENTIVE("free_activity");

    public final String key;

    AdSlot(String key) {
        this.key = key;
    }
}
