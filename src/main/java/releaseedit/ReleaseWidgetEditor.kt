/*
 * A PresetEditor that offers only the click-to-edit tool. When that tool's view is a
 * ScheduleItemView, it is bound as a jump entry with the release title, hint and icon, and its
 * clicks go to a ToolClickListener built on this editor. Style changes go straight to keepType.
 */
package releaseedit

import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.vote.ToolClickListener
import app.widget.edit.ViewType
import app.widget.picker.EditorPickerView
import app.widget.picker.ScheduleItemView
import app.widget2.DefaultWidget
import com.telnerex.magicwidgets.R

/**
 * Editor of the release widgets (switch, balloon, bubble, glass). They draw their own art and read
 * only the style from the preset, so besides the style list the edit screen always shows, their
 * one tool opens the widget's release page.
 */
class ReleaseWidgetEditor(widget: DefaultWidget, preset: WidgetData) :
    PresetEditor(widget, preset, false) {

    override fun populateViewTypes(
        viewTypes: ArrayList<ViewType>,
        currentStyle: WidgetStyle?,
        previousStyle: WidgetStyle?
    ) {
        // Only this type is added, whatever the current and previous styles are.
        viewTypes.add(ViewType.VIEW_TYPE_CLICK_TO_EDIT)
    }

    override fun attachToolView(viewType: ViewType?, toolView: EditorPickerView) {
        // The base binding runs first, and the jump is set on top of it.
        super.attachToolView(viewType, toolView)
        if (viewType == ViewType.VIEW_TYPE_CLICK_TO_EDIT && toolView is ScheduleItemView) {
            toolView.bindJump(R.string.mw_release_stress, R.string.mw_click_and_setting, R.drawable.mw_release_category, ToolClickListener(this, toolView))
        }
    }

    override fun onTypeChanged(
        type: WidgetType?,
        newStyle: WidgetStyle?,
        oldStyle: WidgetStyle?,
        byUser: Boolean
    ) {
        // byUser is passed on unchanged as keepType's third argument.
        keepType(type, newStyle, byUser)
    }
}
