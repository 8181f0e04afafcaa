/*
 * Gathers static helpers that callers reach under many names: lazy values, ad-slot checks, the
 * coin balance, and the collage editor's colour and text-size tables. Every ad check ends in
 * isAdEnabled, which asks AdModuleRegistry.isSwitchOn, so changing that one method changes all of
 * them. The table aliases point at the same arrays, so writing an element through one name changes
 * it under every name. Kotlin's lazy runs the initializer once, even when several threads ask at
 * the same time.
 */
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

    /**
     * This is a pure alias: the answer depends only on what isSwitchOn returns for the slot.
     */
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

    /**
     * Despite the name, nothing here checks that an ad has loaded; it returns only the slot's
     * switch.
     */
    @JvmStatic
    fun isAdAvailable(context: Context?, slot: AdSlot?): Boolean = isAdEnabled(context, slot)

    /**
     * This is the same forward, with no extra condition.
     */
    @JvmStatic
    fun isEnabled(context: Context?, slot: AdSlot?): Boolean = isAdEnabled(context, slot)

    /**
     * This is the same forward again.
     */
    @JvmStatic
    fun isSlotEnabled(context: Context?, slot: AdSlot?): Boolean = isAdEnabled(context, slot)

    /** The coin balance (app.daldalix.DaldaLixManager). */
    @JvmStatic
    fun getCoinsCount(context: Context): Int = app.daldalix.DaldaLixManager.getCoinsCount(context)

    /**
     * The collage editor's palette (22 colours; white first): the text colours, and in its first
     * 17 entries the background and piece-filter colours.
     */
    @JvmField
    val colors: IntArray = intArrayOf(
        0xFFFFFFFF.toInt(), 0xFF000000.toInt(), 0xFF9E9E9E.toInt(), 0xFFF44336.toInt(),
        0xFFE91E63.toInt(), 0xFF9C27B0.toInt(), 0xFF673AB7.toInt(), 0xFF3F51B5.toInt(),
        0xFF2196F3.toInt(), 0xFF03A9F4.toInt(), 0xFF00BCD4.toInt(), 0xFF009688.toInt(),
        0xFF4CAF50.toInt(), 0xFF8BC34A.toInt(), 0xFFCDDC39.toInt(), 0xFFFFEB3B.toInt(),
        0xFFFFC107.toInt(), 0xFFFF9800.toInt(), 0xFFFF5722.toInt(), 0xFF795548.toInt(),
        0xFF607D8B.toInt(), 0xFFBDBDBD.toInt()
    )

    /**
     * This is the same array object as colors, not a copy: 22 entries, with white at index 0.
     */
    @JvmField
    val colorValues: IntArray = colors

    /**
     * Text colours use all 22 entries, counted from index 0.
     */
    @JvmField
    val textColors: IntArray = colors

    /**
     * This shares the colors array; per the class text, backgrounds use only indexes 0 to 16.
     */
    @JvmField
    val backgroundColors: IntArray = colors

    /**
     * This is also the colors array. backgroundFilters below is the only separate palette array:
     * it keeps each colour's RGB and sets its alpha to 0x80. For example, 0xFFFFFFFF becomes
     * 0x80FFFFFF and 0xFFF44336 becomes 0x80F44336.
     */
    @JvmField
    val foregroundColors: IntArray = colors

    /** The background tints: the palette at half opacity. */
    @JvmField
    val backgroundFilters: IntArray = IntArray(colors.size) { (colors[it] and 0x00FFFFFF) or 0x80000000.toInt() }

    /** The five text sizes of the collage texts, as scales of the template's size (1 is index 3). */
    @JvmField
    val sizeScales: FloatArray = floatArrayOf(0.5f, 0.7f, 0.85f, 1f, 1.3f)

    /**
     * This is the same array as sizeScales: index 0 draws text at half the template's size and
     * index 4 at 1.3 times it.
     */
    @JvmField
    val textSizeScales: FloatArray = sizeScales

    /**
     * This is also the sizeScales array; its five entries line up with the five sizeImages by
     * index.
     */
    @JvmField
    val sizes: FloatArray = sizeScales

    /** The size list's row pictures, one for each of the five sizes. */
    @JvmField
    val sizeImages: IntArray = intArrayOf(
        com.telnerex.magicwidgets.R.drawable.collage_text_size_1, com.telnerex.magicwidgets.R.drawable.collage_text_size_2,
        com.telnerex.magicwidgets.R.drawable.collage_text_size_3, com.telnerex.magicwidgets.R.drawable.collage_text_size_4,
        com.telnerex.magicwidgets.R.drawable.collage_text_size_5
    )
}
