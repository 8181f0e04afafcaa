/*
 * Every per-sign table is indexed by the enum ordinal, so adding or reordering a sign means
 * editing each array in the same order. Many members are aliases that hand out the same array or
 * Lazy instance rather than a copy, so a write through one is seen through all. The detail-page
 * arrays form a second set of five, indexed together.
 */
package app.constellation2

import app.model2.WidgetStyle
import com.telnerex.magicwidgets.R
import java.util.Random

/**
 * The fixed tables of the constellation feature: the twelve signs in the order of the server's
 * list (index = ConstellationType ordinal = the category a widget stores), with their codes, names,
 * dates, icons, colours and background pictures; the six prediction parts; the date pattern of a
 * day's predictions; and the six styles of the constellation widget.
 */
object ConstellationConfig {

    /** The twelve signs; the ordinal is the index into every table below. */
    enum class ConstellationType(val code: String) {
        ARIES("aries"),
        TAURUS("taurus"),
        GEMINI("gemini"),
        CANCER("cancer"),
        LEO("leo"),
        VIRGO("virgo"),
        LIBRA("libra"),
        SCORPIO("scorpio"),
        SAGITTARIUS("sagittarius"),
        CAPRICORN("capricorn"),
        AQUARIUS("aquarius"),
        PISCES("pisces")
    }

    /** The sign shown before one is picked: the eleventh of the server's list. */
    @JvmField
    val defaultCategory: Lazy<ConstellationType> = lazy { ConstellationType.AQUARIUS }

    /**
     * typeLazy and defaultStyle return the very Lazy of defaultCategory, so all three resolve to
     * AQUARIUS.
     */
    val typeLazy: Lazy<ConstellationType> get() = defaultCategory

    val defaultStyle: Lazy<ConstellationType> get() = defaultCategory

    /** The default sign's code. */
    val defaultText: String get() = defaultCategory.value.code

    /** The sign codes the horoscope API takes and answers with (sun_sign). */
    fun categoryCodes(): Array<String> = ConstellationType.values().map { it.code }.toTypedArray()

    /**
     * categories, signs and eventNames each build a fresh array per call, so changing a result
     * does not affect later calls.
     */
    fun categories(): Array<String> = categoryCodes()

    fun signs(): Array<String> = categoryCodes()

    /** The analytics names of the signs. */
    val eventNames: Array<String> get() = categoryCodes()

    /**
     * Kept in enum order: nameIds[0] is Aries and nameIds[11] is Pisces.
     */
    private val nameIds = intArrayOf(
        R.string.mw_constellation_aries, R.string.mw_constellation_taurus, R.string.mw_constellation_gemini,
        R.string.mw_constellation_cancer, R.string.mw_constellation_leo, R.string.mw_constellation_virgo,
        R.string.mw_constellation_libra, R.string.mw_constellation_scorpio, R.string.mw_constellation_sagittarius,
        R.string.mw_constellation_capricorn, R.string.mw_constellation_aquarius, R.string.mw_constellation_pisces
    )

    /**
     * Indexed like nameIds, so an entry out of order shows one sign's icon under another sign's
     * name.
     */
    private val iconIds = intArrayOf(
        R.drawable.mw_constellation_aries, R.drawable.mw_constellation_taurus, R.drawable.mw_constellation_gemini,
        R.drawable.mw_constellation_cancer, R.drawable.mw_constellation_leo, R.drawable.mw_constellation_virgo,
        R.drawable.mw_constellation_libra, R.drawable.mw_constellation_scorpio, R.drawable.mw_constellation_sagittarius,
        R.drawable.mw_constellation_capricorn, R.drawable.mw_constellation_aquarius, R.drawable.mw_constellation_pisces
    )

    /** The names of the signs (string resources). */
    val nameResIds: IntArray get() = nameIds

    /**
     * nameResIds, styleNames and the nameResIds property all return this same array, so writing
     * into one changes every caller's view.
     */
    fun nameResIds(): IntArray = nameIds

    fun styleNames(): IntArray = nameIds

    /** The icons of the signs. */
    val drawableResIds: IntArray get() = iconIds

    /**
     * Returns the shared array itself, and styleIcons lazily wraps that same array too.
     */
    fun drawableResIds(): IntArray = iconIds

    val styleIcons: Lazy<IntArray> = lazy { iconIds }

    /** The date range of each sign. */
    val styleTexts: Lazy<Array<String>> = lazy {
        // Each range reads month.day-month.day. Capricorn, at index 9, runs across the year end
        // from 12.22 to 01.19.
        arrayOf(
            "03.21-04.19", "04.20-05.20", "05.21-06.21", "06.22-07.22", "07.23-08.22", "08.23-09.22",
            "09.23-10.23", "10.24-11.22", "11.23-12.21", "12.22-01.19", "01.20-02.18", "02.19-03.20"
        )
    }

    /** The colour of each sign (PaletteRegistry ids). */
    val styleColors: Lazy<IntArray> = lazy { intArrayOf(51, 48, 45, 33, 50, 29, 56, 53, 59, 44, 60, 55) }

    /** The background picture of each sign. */
    val imagePaths: Array<String> =
        ConstellationType.values().map { "file:///android_asset/constellation/mw_bg_constellation_${it.code}.png" }.toTypedArray()

    /**
     * names and getCategoryNames return the image path array itself. Each path is built from the
     * sign code, so LEO gives mw_bg_constellation_leo.png.
     */
    val names: Array<String> get() = imagePaths

    @JvmStatic
    fun getCategoryNames(): Array<String> = imagePaths

    /** The keys of the six parts of a day's prediction. */
    val lifeKey: Lazy<String> = lazy { "life" }
    /**
     * Each key is a fixed string wrapped in a Lazy, so callers read it through .value.
     */
    val healthKey: Lazy<String> = lazy { "health" }
    val professionKey: Lazy<String> = lazy { "profession" }
    val travelKey: Lazy<String> = lazy { "travel" }
    val luckKey: Lazy<String> = lazy { "luck" }
    val emotionsKey: Lazy<String> = lazy { "emotions" }

    /** The rows of the detail page, in their order: profession, life, health, travel, luck. */
    val itemIds = intArrayOf(
        R.id.mw_constellation_profession, R.id.mw_constellation_life, R.id.mw_constellation_health,
        R.id.mw_constellation_travel, R.id.mw_constellation_luck
    )
    /**
     * titleResIds, iconResIds and dashLineResIds follow itemIds' order, so index 0 is profession
     * in each. The luck row uses the fortune icon, and emotions has no detail row.
     */
    val titleResIds = intArrayOf(R.string.mw_profession, R.string.mw_life, R.string.mw_health, R.string.mw_travel, R.string.mw_luck)
    val iconResIds = intArrayOf(
        R.drawable.mw_icon_profession, R.drawable.mw_icon_life, R.drawable.mw_icon_health,
        R.drawable.mw_icon_travel, R.drawable.mw_icon_fortune
    )
    /**
     * Five references to the one dash-line drawable, one for each row.
     */
    val dashLineResIds = IntArray(5) { R.drawable.mw_constellation_dash_line }

    /** The pattern of a prediction's day ("2024-03-21"). */
    fun dateFormat(): String = "yyyy-MM-dd"

    /**
     * An alias of dateFormat that returns the same pattern string.
     */
    fun datePattern(): String = dateFormat()

    /** The six styles of the constellation widget, one a prediction part. */
    @JvmField
    val layouts: app.pack.Lazy<Array<WidgetStyle>> = app.pack.Lazy {
        // Built on first use through app.pack.Lazy, not Kotlin's lazy. Its order (health, travel,
        // emotion, profession, life, fortune) differs from itemIds' order.
        arrayOf(
            WidgetStyle.Constellation_Health, WidgetStyle.Constellation_Travel, WidgetStyle.Constellation_Emotion,
            WidgetStyle.Constellation_Profession, WidgetStyle.Constellation_Life, WidgetStyle.Constellation_Fortune
        )
    }

    /**
     * One shared Random for the feature's callers.
     */
    @JvmField
    val random = Random()
}
