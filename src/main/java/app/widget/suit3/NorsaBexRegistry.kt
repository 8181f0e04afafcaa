/*
 * Holds the built-in list of preset suits and a fixed map from numeric version to WidgetStyle.
 * initSuits fills the shared, lazily created list once. getSuits returns that same mutable list,
 * so callers see an empty list before initSuits has run and the presets after it. Each preset
 * pairs a wallpaper image with a style number, a VIP flag, an empty widget list and sometimes an
 * ordering weight.
 */
package app.widget.suit3

import app.model2.WidgetStyle
import com.telnerex.magicwidgets.module.suit.NorsaBexData

/**
 * 预定义套组注册
 */
object NorsaBexRegistry {

    /**
     * 套组样式
     */
    private val suitListLazy = lazy { arrayListOf<NorsaBexData>() }
    /**
     * Gives the delegated property's generated getter a different JVM name. Without it, that
     * getter and getSuits() would share the same JVM signature and clash.
     */
    @get:JvmName("suitsLazy")
    private val suits by suitListLazy

    /**
     * Returns the live list itself. Anything a caller adds is kept, and a non-empty list makes
     * initSuits skip all of its presets.
     */
    fun getSuits() = suits

    /**
     * version to style
     */
    private val styleMapLazy = lazy {
        val map = mutableMapOf<Int, WidgetStyle>()
        map[138] = WidgetStyle.SUIT_FIXED_1
        map[139] = WidgetStyle.SUIT_FIXED_7
        map[140] = WidgetStyle.SUIT_FIXED_5
        map[141] = WidgetStyle.SUIT_FIXED_6
        map[145] = WidgetStyle.SUIT_FIXED_8
        map[146] = WidgetStyle.SUIT_FIXED_9
        map[147] = WidgetStyle.SUIT_FIXED_2
        map[148] = WidgetStyle.SUIT_FIXED_3
        map[149] = WidgetStyle.SUIT_FIXED_4
        map[150] = WidgetStyle.SUIT_FIXED_12
        map
    }
    /**
     * Exposed with the mutable map type, so a caller can change the mapping every other reader
     * sees.
     */
    val widgetStyleMap by styleMapLazy

    /**
     * Returns at once when the list already holds anything, so repeated calls do not add the
     * presets twice. It also skips them all when a caller has put entries in first.
     */
    fun initSuits() {
        if (getSuits().isNotEmpty()) return
        // Presets are appended in a fixed order that does not follow their style numbers: 18, 17,
        // 16, 15, 14, 10, 12, 11, 9, 8, 6, 4, 5, 7, 13. Styles 1 to 3 do not appear.
        getSuits().apply {
            add(
                NorsaBexData().apply {
                    // Every preset uses the same image for the preview and the full wallpaper.
                    wallpagerPreUrl =
                        "https://assets.example/widgets/wallpaper/qingrenjie3.jpeg"
                    wallpaperUrl =
                        "https://assets.example/widgets/wallpaper/qingrenjie3.jpeg"
                    style = 18
                    // widgetStyle is resolved on the NorsaBexData receiver inside apply, after
                    // style has been assigned. Its vip flag is stored as 1 or 0.
                    vipWidget = if (widgetStyle.vip) 1 else 0
                    // No preset here attaches any widgets; each gets an empty list.
                    widgetList = listOf()
                    // Only some entries set orderWeight; the rest keep the NorsaBexData default.
                    // This entry has the largest weight set here.
                    orderWeight = 2
                }
            )
            add(
                NorsaBexData().apply {
                    wallpagerPreUrl =
                        "https://assets.example/widgets/wallpaper/qingrenjie2.jpeg"
                    wallpaperUrl =
                        "https://assets.example/widgets/wallpaper/qingrenjie2.jpeg"
                    style = 17
                    vipWidget = if (widgetStyle.vip) 1 else 0
                    widgetList = listOf()
                    // Same weight as styles 16, 15, 10 and 12, below the weight of style 18.
                    orderWeight = 1
                }
            )
            add(
                NorsaBexData().apply {
                    wallpagerPreUrl =
                        "https://assets.example/widgets/wallpaper/qingrenjie1.jpeg"
                    wallpaperUrl =
                        "https://assets.example/widgets/wallpaper/qingrenjie1.jpeg"
                    style = 16
                    vipWidget = if (widgetStyle.vip) 1 else 0
                    widgetList = listOf()
                    orderWeight = 1
                }
            )
            add(
                NorsaBexData().apply {
                    wallpagerPreUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/planet.png"
                    wallpaperUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/planet.png"
                    style = 15
                    vipWidget = if (widgetStyle.vip) 1 else 0
                    widgetList = listOf()
                    orderWeight = 1
                }
            )
            add(
                NorsaBexData().apply {
                    wallpagerPreUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/lukygirl.png"
                    wallpaperUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/lukygirl.png"
                    // Leaves orderWeight unset. From here on, only the style 10 and style 12
                    // presets set a weight, both 1.
                    style = 14
                    vipWidget = if (widgetStyle.vip) 1 else 0
                    widgetList = listOf()
                }
            )
            add(
                NorsaBexData().apply {
                    wallpagerPreUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/Christmas.jpeg"
                    wallpaperUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/Christmas.jpeg"
                    style = 10
                    vipWidget = if (widgetStyle.vip) 1 else 0
                    widgetList = listOf()
                    // One of the two weighted presets in the later part of the list.
                    orderWeight = 1
                }
            )
            add(
                NorsaBexData().apply {
                    wallpagerPreUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/Christmas_red.png"
                    wallpaperUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/Christmas_red.png"
                    style = 12
                    vipWidget = if (widgetStyle.vip) 1 else 0
                    widgetList = listOf()
                    orderWeight = 1
                }
            )
            add(
                NorsaBexData().apply {
                    wallpagerPreUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/Christmas_green.jpeg"
                    wallpaperUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/Christmas_green.jpeg"
                    style = 11
                    vipWidget = if (widgetStyle.vip) 1 else 0
                    // Unlike its neighbour style 12, this preset sets no weight.
                    widgetList = listOf()
                }
            )
            add(
                NorsaBexData().apply {
                    wallpagerPreUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/yuhangyuan.png"
                    wallpaperUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/yuhangyuan.png"
                    // Like every preset from here to the end, this one leaves orderWeight unset.
                    style = 9
                    vipWidget = if (widgetStyle.vip) 1 else 0
                    widgetList = listOf()
                }
            )
            add(
                NorsaBexData().apply {
                    wallpagerPreUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/mathematics.png"
                    wallpaperUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/mathematics.png"
                    style = 8
                    vipWidget = if (widgetStyle.vip) 1 else 0
                    widgetList = listOf()
                }
            )
            add(
                NorsaBexData().apply {
                    wallpagerPreUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/xiaobaimao.png"
                    wallpaperUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/xiaobaimao.png"
                    style = 6
                    vipWidget = if (widgetStyle.vip) 1 else 0
                    widgetList = listOf()
                }
            )
            add(
                NorsaBexData().apply {
                    wallpagerPreUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/keai.png"
                    wallpaperUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/keai.png"
                    style = 4
                    vipWidget = if (widgetStyle.vip) 1 else 0
                    widgetList = listOf()
                }
            )
            add(
                NorsaBexData().apply {
                    wallpagerPreUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/dafanglian.png"
                    wallpaperUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/dafanglian.png"
                    style = 5
                    vipWidget = if (widgetStyle.vip) 1 else 0
                    widgetList = listOf()
                }
            )
            add(
                NorsaBexData().apply {
                    wallpagerPreUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/xiaoxiongtang.png"
                    wallpaperUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/xiaoxiongtang.png"
                    style = 7
                    vipWidget = if (widgetStyle.vip) 1 else 0
                    widgetList = listOf()
                }
            )
            // Last preset added; after it the list holds fifteen entries.
            add(
                NorsaBexData().apply {
                    wallpagerPreUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/douyamei.png"
                    wallpaperUrl =
                        "https://assets.example/widgets/Widget_set/wallpaper/douyamei.png"
                    // Style 13 comes last, even though its number falls between 12 and 14 earlier
                    // in the list.
                    style = 13
                    vipWidget = if (widgetStyle.vip) 1 else 0
                    widgetList = listOf()
                }
            )
        }
    }
}
