/*
 * Sets the task widget card background from color picker selections in the task widget editor. It
 * acts only when the editor's view types include the sticker-color type and its preview is a
 * TaskWidgetView; any other event is ignored. The selected and confirm flags are not read, so
 * every selection applies at once.
 */
package app.task.ui

import app.widget.edit.ViewType
import app.task.widget.TaskWidgetView
import gradient.GradientSpec
import com.telnerex.magicwidgets.edit.task.TaskWidgetEditor
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import com.telnerex.magicwidgets.module.task.TaskCardInfo

class CardColorListener(val owner: TaskWidgetEditor) : ColorPickerView.OnSelectedColorListener {

    override fun onColorSelected(color: GradientSpec, selected: Boolean, confirm: Boolean) {
        if (owner.viewTypes?.contains(ViewType.VIEW_TYPE_STICKER_COLOR) == true) {
            val preview = owner.widget
            if (preview !is TaskWidgetView) {
                return
            }

            val preset = owner.preset
            // The preset's extra must be non-null here, or the !! throws.
            val extra = preset.extra!!
            if (extra.taskCardInfo == null) {
                extra.taskCardInfo = TaskCardInfo()
            }
            // The color is kept in the preset and applied to both the 2x2 and 4x2 previews.
            extra.taskCardInfo.cardBg = color
            owner.taskWidget.setCardColors(color)
            owner.taskWidget.applyCardColors(owner.view2x2)
            owner.taskWidget.applyCardColors(owner.view4x2)
        }
    }

    override fun onColorConfirmed(color: GradientSpec) {
    }
}
