package app.jigsaw

import android.content.Context
import ads.module.AdModuleRegistry
import com.ads.base.AdSlot

/**
 * The app's small factories and checks that callers reach under this name: a lazily made value,
 * and whether an ad slot is switched on.
 */
object LazyFactory {

    /** A value made on first use (kotlin's lazy). */
    @JvmStatic
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(initializer)

    /** The same as create, under the name ConsumeRecordDialog uses. */
    @JvmStatic
    fun <T> createLazy(initializer: () -> T): Lazy<T> = create(initializer)

    /** Whether the ad slot is switched on in the ad config (ads.module.AdModuleRegistry). */
    @JvmStatic
    fun isAdEnabled(context: Context?, slot: AdSlot?): Boolean = AdModuleRegistry.isSwitchOn(context, slot)

    // The same check under the other names callers give it.
    @JvmStatic
    fun canLoad(context: Context?, slot: AdSlot?): Boolean = isAdEnabled(context, slot)

    @JvmStatic
    fun canShowAd(context: Context?, slot: AdSlot?): Boolean = isAdEnabled(context, slot)

    /** The same check, under the name DispatchClickListener uses. */
    @JvmStatic
    fun shouldShowAd(context: Context?, slot: AdSlot?): Boolean = isAdEnabled(context, slot)

    /** The same check, under the name the coins screen uses for its reward video. */
    @JvmStatic
    fun isAdReady(context: Context?, slot: AdSlot?): Boolean = isAdEnabled(context, slot)

    /** The same check, under the names the template and wallpaper screens use. */
    @JvmStatic
    fun isIncentiveReady(context: Context?, slot: AdSlot?): Boolean = isAdEnabled(context, slot)

    @JvmStatic
    fun isAdAvailable(context: Context?, slot: AdSlot?): Boolean = isAdEnabled(context, slot)

    @JvmStatic
    fun isEnabled(context: Context?, slot: AdSlot?): Boolean = isAdEnabled(context, slot)

    @JvmStatic
    fun isSlotEnabled(context: Context?, slot: AdSlot?): Boolean = isAdEnabled(context, slot)

    /** The coin balance (app.daldalix.DaldaLixManager). */
    @JvmStatic
    fun getCoinsCount(context: Context): Int = app.daldalix.DaldaLixManager.getCoinsCount(context)
}
