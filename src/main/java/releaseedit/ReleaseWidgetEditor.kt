package releaseedit

import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget2.DefaultWidget

/**
 * Editor of the release widgets (switch, balloon, bubble, glass). They draw their own art and read
 * only the style from the preset, so the style list the edit screen always shows is their one tool.
 */
class ReleaseWidgetEditor(widget: DefaultWidget, preset: WidgetData) :
    PresetEditor(widget, preset, false) {

    override fun populateViewTypes(
        viewTypes: ArrayList<ViewType>,
        currentStyle: WidgetStyle?,
        previousStyle: WidgetStyle?
    ) {
    }

    override fun onTypeChanged(
        type: WidgetType?,
        newStyle: WidgetStyle?,
        oldStyle: WidgetStyle?,
        byUser: Boolean
    ) {
        keepType(type, newStyle, byUser)
    }
}
