/*
 * Configures the editor for timer widgets: it picks which tool panels appear, wires each tool
 * view's changes into the shared preset, and asks the listener to redraw after every change.
 * populateViewTypes fixes the panel order, and attachToolView runs per panel after the base
 * class's own setup. The title text, the count-down dates and the time unit all write into the
 * preset before onPostEdit is called. A type change keeps the new type and then rebuilds the
 * tools.
 */
package timeredit

import app.astronomy2.MultiCallback
import app.date.CountTimeWidget
import app.dispatch.ListenerRouter
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.picker.CountDownTimePicker
import app.widget.picker.EditorPickerView
import com.telnerex.magicwidgets.edit.ui.SearchInputView
import dallelia.edit.TimerEditTool
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Editor of the timer widgets. Their renderer (TemplateRegistry's TimerRenderer) draws the text
 * widget's parts (backgrounds, text, font, text colour and shadow) and the count to the preset's
 * date in its unit, so those are the tools, with the count-down time picker for the dates and the
 * unit. A change redraws the previews from the preset.
 */
class DalleLiaEditor(widget: CountTimeWidget, preset: WidgetData, isNew: Boolean) :
    PresetEditor(widget, preset, isNew), TimerEditTool {

    /**
     * The order of these additions is the order in which the tool panels are listed; neither style
     * argument affects it.
     */
    override fun populateViewTypes(
        viewTypes: ArrayList<ViewType>,
        currentStyle: WidgetStyle?,
        previousStyle: WidgetStyle?
    ) {
        viewTypes.add(ViewType.VIEW_TYPE_IMAGES_LOOP_INTERVAL)
        viewTypes.add(ViewType.VIEW_TYPE_BG_IMAGE)
        viewTypes.add(ViewType.VIEW_TYPE_TEXT)
        viewTypes.add(ViewType.VIEW_TYPE_COUNT_DOWN_TIME)
        viewTypes.add(ViewType.VIEW_TYPE_FONT)
        viewTypes.add(ViewType.VIEW_TYPE_FONT_COLOR)
        viewTypes.add(ViewType.VIEW_TYPE_TEXT_SHADOW)
    }

    override fun attachToolView(viewType: ViewType?, toolView: EditorPickerView) {
        // The base setup runs first, so the wiring below is layered on top of whatever it
        // installs.
        super.attachToolView(viewType, toolView)
        if (viewType == ViewType.VIEW_TYPE_TEXT && toolView is SearchInputView) {
            toolView.hint = getStyleLabel(toolView.context)
            // A null title leaves the input empty instead of showing any text.
            preset.title?.let { toolView.setText(it) }
            toolView.setLines(1)
            // Every change stores the whole text as the title and triggers a redraw, so the
            // preview follows typing.
            toolView.setOnTextChangedListener { text ->
                preset.title = text
                listener?.onPostEdit()
            }
        } else if (viewType == ViewType.VIEW_TYPE_COUNT_DOWN_TIME && toolView is CountDownTimePicker) {
            // With no saved unit the picker starts on days, but the preset keeps its null unit
            // until the user picks one.
            toolView.setSelectTimeUnit(preset.timeUnit ?: TimeUnit.DAYS)
            // The picked dates are kept in the preset by MultiCallback; the count follows them.
            val dates = MultiCallback(2, this, toolView)
            // Each pick is handed to the MultiCallback first and the redraw is requested
            // afterwards, so the redraw sees the new dates.
            toolView.setOnDateSelectedListener(object : CountDownTimePicker.DateListener {
                override fun applyDateRange(primaryDate: Date?, secondaryDate: Date?, refresh: Boolean) {
                    dates.applyDateRange(primaryDate, secondaryDate, refresh)
                    listener?.onPostEdit()
                }
            })
            // The unit reaches onTimeUnitChanged through the router (CheckedChangeHandler).
            toolView.setOnTimeUnitSelectedListener(ListenerRouter(this, 12))
        }
    }

    /**
     * Reached through the router, it stores the picked unit in the preset and then redraws.
     */
    override fun onTimeUnitChanged(unit: TimeUnit) {
        preset.timeUnit = unit
        listener?.onPostEdit()
    }

    override fun onTypeChanged(
        type: WidgetType?,
        newStyle: WidgetStyle?,
        oldStyle: WidgetStyle?,
        needObserve: Boolean
    ) {
        // keepType runs before refreshTools, so the rebuilt tools follow the type it keeps.
        keepType(type, newStyle, needObserve)
        refreshTools()
    }
}
