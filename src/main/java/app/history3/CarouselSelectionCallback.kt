/*
 * Receives the chosen carousel interval in milliseconds from the dialog. It logs the tap and
 * updates the tool's label. It then stores the interval in the editor's preset and applies it to
 * both widget previews.
 */
package app.history3

import android.os.Bundle
import app.widget.edit.WidgetEditTracker
import app.widget.picker.ScheduleItemView
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import widget3.WidgetSize

class CarouselSelectionCallback(
    private val tool: ScheduleItemView,
    private val editor: HistoryWidgetEditor
) : HistoryCarouselDialog.OnTimeSelectedListener {

    override fun onSelect(value: Int, label: String) {
        val bundle = Bundle()
        bundle.putString("btn", "click_history_looper_$value")
        WidgetEditTracker.logEvent(bundle)
        tool.setText(label)
        tool.setDrawableResId(-1)
        // A value of 0 means "no carousel" and is stored as -1; any other value is kept as is,
        // e.g. 30000 stays 30000.
        val ms = if (value == 0) -1 else value
        // The preset's WidgetExtra is edited in place; a fresh one is made only when it has none.
        val extra = editor.preset.extra ?: WidgetExtra()
        extra.historyCarouselMs = ms
        editor.preset.extra = extra
        // The new interval is set on the widget before both preview sizes are rebound, so the
        // flippers pick it up.
        editor.historyWidget.setCarouselInterval(ms)
        editor.historyWidget.bindFlipper(editor.view2x2, WidgetSize.SIZE_2X2)
        editor.historyWidget.bindFlipper(editor.view4x2, WidgetSize.SIZE_4X2)
    }
}
