package muyuedit

import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.edit.WidgetEditTracker
import app.widget.picker.EditorPickerView
import app.zenbevan.MuyuWidget
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import gradient.GradientSpec
import gradient.PaletteRegistry
import widget3.WidgetSize

/**
 * Editor for the wooden fish (muyu) widget. The widget draws a colour background (the first colour
 * entry), the knock text colour and the font, so those are its tools.
 */
class MuyuWidgetEditor(widget: MuyuWidget, preset: WidgetData, isNew: Boolean) :
    PresetEditor(widget, preset, isNew) {

    private var bgColorTool: ColorPickerView? = null

    override fun populateViewTypes(
        viewTypes: ArrayList<ViewType>,
        currentStyle: WidgetStyle?,
        previousStyle: WidgetStyle?
    ) {
        viewTypes.add(ViewType.VIEW_TYPE_FONT)
        viewTypes.add(ViewType.VIEW_TYPE_FONT_COLOR)
        viewTypes.add(ViewType.VIEW_TYPE_BG_COLOR)
    }

    /** The previews draw the muyu (background, text colour, font) as one view, set again here. */
    override fun onVisibilityChanged(visible: Boolean) {
        widget.applyBackgrounds(WidgetSize.SIZE_2X2, view2x2)
        widget.applyBackgrounds(WidgetSize.SIZE_4X2, view4x2)
    }

    override fun onFontSelected(fontName: String?, fontPackage: String?, isPresetChange: Boolean, fromIncentive: Boolean) {
        super.onFontSelected(fontName, fontPackage, isPresetChange, fromIncentive)
        onVisibilityChanged(true)
    }

    override fun attachToolView(viewType: ViewType?, toolView: EditorPickerView) {
        super.attachToolView(viewType, toolView)
        if (viewType == ViewType.VIEW_TYPE_BG_COLOR && toolView is ColorPickerView) {
            bgColorTool = toolView
            toolView.setTitle(R.string.mw_background_color)
            toolView.setOnSelectedColorListener(BgColorListener())
        }
    }

    override fun restoreToolState(viewType: ViewType?, toolView: EditorPickerView) {
        super.restoreToolState(viewType, toolView)
        if (viewType == ViewType.VIEW_TYPE_BG_COLOR && toolView is ColorPickerView) {
            bgColorTool = toolView
            initBgColorTool(toolView)
        }
    }

    /** Preselects the first background's colour when it is a colour background. */
    private fun initBgColorTool(toolView: ColorPickerView?) {
        val first = preset.bgInfos?.firstOrNull()
        toolView?.updateColors(
            PaletteRegistry.getInstance().palettes, false,
            if (first != null && first.isColorBg) first.bgColor else null
        )
    }

    override fun onTypeChanged(
        type: WidgetType?,
        newStyle: WidgetStyle?,
        oldStyle: WidgetStyle?,
        needObserve: Boolean
    ) {
        keepType(type, newStyle, needObserve, preset.contentType != type || preset.widgetType != newStyle)
        initFontTool(fontTool)
        initColorPicker(colorPicker)
        initBgColorTool(bgColorTool)
    }

    /** A picked background colour replaces the backgrounds with that one colour. */
    private inner class BgColorListener : ColorPickerView.OnSelectedColorListener {
        override fun onColorSelected(color: GradientSpec, changed: Boolean, fromUser: Boolean) {
            val bgInfos = ArrayList<BgInfo>(1)
            bgInfos.add(BgInfo.createColorBg(color))
            preset.bgInfos = bgInfos
            widget.setBgs(bgInfos)
            onVisibilityChanged(true)
            if (fromUser) {
                WidgetEditTracker.trackSelectedColors(color.colors)
            }
        }

        override fun onColorConfirmed(color: GradientSpec) {}
    }
}
