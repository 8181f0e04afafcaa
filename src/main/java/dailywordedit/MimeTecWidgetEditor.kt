/*
 * Supplies the editor's tool list in a fixed order. When a new type or style is picked, it writes
 * them into the preset, notifies the listener, then rebuilds every tool from the preset so they
 * match after each change.
 */
package dailywordedit

import app.lorbetia.MimeTecWidgetData
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType

/**
 * The editor of the daily-word widget: the entry to the daily words (MimeTecPickerView opens
 * them), then the background, font, font colour and text shadow tools every text widget has.
 */
class MimeTecWidgetEditor(widget: MimeTecWidgetData, preset: WidgetData, isNewPreset: Boolean) :
    PresetEditor(widget, preset, isNewPreset) {

    /**
     * The same five entries are added in this order whatever the two styles are.
     */
    override fun populateViewTypes(outTypes: ArrayList<ViewType>, currentStyle: WidgetStyle?, previousStyle: WidgetStyle?) {
        outTypes.add(ViewType.VIEW_TYPE_DAILY_WORD)
        outTypes.add(ViewType.VIEW_TYPE_BG_IMAGE)
        outTypes.add(ViewType.VIEW_TYPE_FONT)
        outTypes.add(ViewType.VIEW_TYPE_FONT_COLOR)
        outTypes.add(ViewType.VIEW_TYPE_TEXT_SHADOW)
    }

    /**
     * The preset takes the picked type and style; the editor is told of the style, and of the type
     * when it really changed and the caller asked for it. The tools then show the preset again.
     */
    override fun onTypeChanged(widgetType: WidgetType?, currentStyle: WidgetStyle?, previousStyle: WidgetStyle?, isSameType: Boolean) {
        // The identity check is taken before the assignment, because afterwards the preset would
        // always match. It decides whether the listener also hears of a type change.
        val changed = preset.contentType !== widgetType
        preset.contentType = widgetType
        preset.widgetType = currentStyle
        listener?.onStyleChanged()
        if (isSameType && changed) {
            listener?.onWidgetTypeChanged()
        }
        initImageTool(imageTool, false)
        initFontTool(fontTool)
        initColorPicker(colorPicker)
        applyTextShadow(textShadowTool)
    }
}
