/*
 * Sets up the preset editor for combination widgets. populateViewTypes appends five fixed tool
 * types whatever styles it is given, and onTypeChanged keeps the new type and then rebuilds the
 * tools.
 */
package combinationedit

import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget3.CombinationWidget

/**
 * Editor of the combination widgets. Their renderer (CombinationBgSource) draws the preset's text
 * colour, backgrounds with their flip interval, font and text shadow, so those are the tools.
 */
class CombinationWidgetEditor(widget: CombinationWidget, preset: WidgetData, activate: Boolean) :
    PresetEditor(widget, preset, activate) {

    override fun populateViewTypes(
        viewTypes: ArrayList<ViewType>,
        currentStyle: WidgetStyle?,
        previousStyle: WidgetStyle?
    ) {
        // The types are appended in this order, and the list holds them in that order. The style
        // arguments are ignored, so every combination preset gets the same five tools.
        viewTypes.add(ViewType.VIEW_TYPE_IMAGES_LOOP_INTERVAL)
        viewTypes.add(ViewType.VIEW_TYPE_BG_IMAGE)
        viewTypes.add(ViewType.VIEW_TYPE_FONT)
        viewTypes.add(ViewType.VIEW_TYPE_FONT_COLOR)
        viewTypes.add(ViewType.VIEW_TYPE_TEXT_SHADOW)
    }

    override fun onTypeChanged(
        type: WidgetType?,
        newStyle: WidgetStyle?,
        oldStyle: WidgetStyle?,
        byUser: Boolean
    ) {
        // keepType runs before refreshTools so that the tools are rebuilt against the type just
        // kept.
        keepType(type, newStyle, byUser)
        refreshTools()
    }
}
