/*
 * Configures the preset editor for the work widgets. populateViewTypes gives every style the same
 * three tools: background image, font and font colour. onTypeChanged keeps the reported type and
 * then refreshes the tools.
 */
package workedit

import app.gobbler.WorkWidgetBase
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType

/**
 * Editor of the work widgets (week, meal time, off work): they draw the last background with its
 * photo frame, the text colour and the typeface of the preset, so these are its tools.
 */
class WorkWidgetEditor(
    widget: WorkWidgetBase, preset: WidgetData, isNew: Boolean
) : PresetEditor(widget, preset, isNew) {

    override fun populateViewTypes(
        viewTypes: ArrayList<ViewType>,
        oldStyle: WidgetStyle?,
        newStyle: WidgetStyle?
    ) {
        // oldStyle and newStyle are never read, so a style change never alters this list; the
        // tools appear in the order they are added.
        viewTypes.add(ViewType.VIEW_TYPE_BG_IMAGE)
        viewTypes.add(ViewType.VIEW_TYPE_FONT)
        viewTypes.add(ViewType.VIEW_TYPE_FONT_COLOR)
    }

    override fun onTypeChanged(
        type: WidgetType?,
        newStyle: WidgetStyle?,
        oldStyle: WidgetStyle?,
        needObserve: Boolean
    ) {
        // Only a content-type change is reported as a type change; onPostEdit rebuilds the
        // renderer, which picks the widget class of the new work style.
        keepType(type, newStyle, needObserve)
        // This runs after keepType, so the tools are rebuilt only once the new type has been kept.
        refreshTools()
    }
}
