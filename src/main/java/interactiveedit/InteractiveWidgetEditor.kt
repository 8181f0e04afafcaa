package interactiveedit

import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import interactive.InteractiveFavorWidget
import widget3.WidgetSize

/**
 * Editor for the interactive (friend favor, distance, steps) widget. The widget draws its first
 * background (image or colour), the text colour, the font and the text shadow, so those are its
 * tools.
 */
class InteractiveWidgetEditor(widget: InteractiveFavorWidget, preset: WidgetData, isNew: Boolean) :
    PresetEditor(widget, preset, isNew) {

    override fun populateViewTypes(
        viewTypes: ArrayList<ViewType>,
        currentStyle: WidgetStyle?,
        previousStyle: WidgetStyle?
    ) {
        viewTypes.add(ViewType.VIEW_TYPE_BG_IMAGE)
        viewTypes.add(ViewType.VIEW_TYPE_FONT)
        viewTypes.add(ViewType.VIEW_TYPE_FONT_COLOR)
        viewTypes.add(ViewType.VIEW_TYPE_TEXT_SHADOW)
    }

    /** The previews draw the content, colours, font and shadow in one layout, bound again here. */
    override fun onVisibilityChanged(visible: Boolean) {
        widget.applyBackgrounds(WidgetSize.SIZE_2X2, view2x2)
        widget.applyBackgrounds(WidgetSize.SIZE_4X2, view4x2)
    }

    override fun onFontSelected(fontName: String?, fontPackage: String?, isPresetChange: Boolean, fromIncentive: Boolean) {
        super.onFontSelected(fontName, fontPackage, isPresetChange, fromIncentive)
        onVisibilityChanged(true)
    }

    override fun onShadowChanged(hasShadow: Boolean, shadowLayer: ShadowLayer?) {
        super.onShadowChanged(hasShadow, shadowLayer)
        onVisibilityChanged(true)
    }

    override fun onTypeChanged(
        type: WidgetType?,
        newStyle: WidgetStyle?,
        oldStyle: WidgetStyle?,
        needObserve: Boolean
    ) {
        keepType(type, newStyle, needObserve, preset.contentType != type || preset.widgetType != newStyle)
        initImageTool(imageTool, false)
        initFontTool(fontTool)
        initColorPicker(colorPicker)
        applyTextShadow(textShadowTool)
    }
}
