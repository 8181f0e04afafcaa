package pixel.preset

import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import com.telnerex.magicwidgets.db.entity.BgInfo
import gradient.PaletteRegistry
import zenterix.ZenteRixBinder as ZenteRix
import widget3.WidgetSize

/**
 * Preset editor for the pixel widget. Offers the font colour option.
 */
class PixelPresetEditor(
    widget: ZenteRix,
    preset: WidgetData,
    freshEntry: Boolean,
) : PresetEditor(widget, preset, freshEntry) {

    // Adds the font colour option.
    override fun populateViewTypes(
        accumulator: ArrayList<ViewType>,
        active: WidgetStyle?,
        proto: WidgetStyle?,
    ) {
        accumulator.add(ViewType.VIEW_TYPE_FONT_COLOR)
    }

    // Re-applies the pixel widget to both size previews.
    override fun onVisibilityChanged(visible: Boolean) {
        (widget as ZenteRix).applyDateColors(view2x2, WidgetSize.SIZE_2X2)
        (widget as ZenteRix).applyDateColors(view4x2, WidgetSize.SIZE_4X2)
    }

    // Called when the user picks a new widget style.
    // For a new pixel preset the background follows the style's palette
    // (set only when there was no previous style or its palette differs)
    // and the font colours follow the style's font palette.
    override fun onTypeChanged(
        newStyle: WidgetType?,
        newSpec: WidgetStyle?,
        oldSpec: WidgetStyle?,
        isSynthetic: Boolean,
    ) {
        // A timestamp of zero or less marks a preset that has not been saved yet. Only such
        // presets get the style-driven background and font colours.
        val isFresh = preset.timestamp <= 0
        preset.contentType = newStyle
        preset.widgetType  = newSpec

        // The preset edits sit between onChangeStart and onChangeEnd, so listeners see them as one
        // change.
        listener?.onChangeStart()

        if (isFresh && preset.contentType === WidgetType.Pixel) {
            val old = oldSpec
            // The background is replaced only when there was no previous style or the palette id
            // changed. A style switch within the same palette keeps the current background.
            if (old == null || old.bgPaletteId != newSpec!!.bgPaletteId) {
                val defaultGradientId = newSpec!!.bgPaletteId
                // A palette id of zero or less means no colour palette, so the bundled default
                // image is used.
                if (defaultGradientId > 0) {
                    val palette = PaletteRegistry.getInstance().getById(defaultGradientId)
                    preset.bgInfos = listOf(BgInfo.createColorBg(palette))
                } else {
                    preset.bgInfos = listOf(BgInfo.createImageBg("file:///android_asset/bg/default.png"))
                }
            }
            // Apply the matching palette to the font colours.
            preset.style = PaletteRegistry.getInstance().getById(newSpec!!.fontPaletteId)
        }

        listener?.onChangeEnd()

        // A synthetic change is confirmed straight away.
        if (isSynthetic) listener?.onChangeConfirmed()
        initColorPicker(colorPicker)
    }
}
