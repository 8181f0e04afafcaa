/*
 * Lists the dashboard editor's three tools. On a type change it hands the new type, style and flag
 * to keepType, then calls refreshTools.
 */
package dashboardedit

import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import dashboard.DashboardWidget

/**
 * Editor of the dashboard widget: it draws the first background (with its frame), the text colour
 * and the typeface of the preset, so these are its tools.
 */
class DashboardWidgetEditor(
    widget: DashboardWidget, preset: WidgetData, isNew: Boolean
) : PresetEditor(widget, preset, isNew) {

    /**
     * The same three entries are added in this order whatever the styles are.
     */
    override fun populateViewTypes(
        viewTypes: ArrayList<ViewType>,
        oldStyle: WidgetStyle?,
        newStyle: WidgetStyle?
    ) {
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
        // keepType is called before refreshTools, so the tools are refreshed only after the new
        // type and style have been handed on.
        keepType(type, newStyle, needObserve)
        refreshTools()
    }
}
