/*
 * Routes click events for several unrelated screens through one listener: the `ordinal` chosen at
 * construction decides which branch of onClick runs and how the three untyped fields are cast.
 * Branch 0 opens the history carousel interval dialog. Branch 1 saves a template widget and shows
 * a guide. Branch 2 toggles or selects a suit item. Every other value pins a 4x2 preset widget.
 * Callers must pass fields whose runtime types match what their branch casts to, or onClick throws
 * ClassCastException.
 */
package app.history3

import android.content.Context
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.model.WidgetData
import app.model.WidgetState
import app.preset.PresetsFragment
import app.preset.SuitAdapter
import app.ui.click.BaseDialog
import app.widget.picker.ScheduleItemView
import com.applovin.impl.adview.t_2
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.guide.UseWidgetGuideDialogActivity
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper
import widget3.WidgetHelper
import widget3.WidgetSize

/**
 * 定义OnClickListener
 */

class ActionClickListener : View.OnClickListener {

    /**
     * The meaning of these three fields depends entirely on `ordinal`; each branch of onClick
     * casts them to its own types.
     */
    val field1: Any?
    val field2: Any?
    val field3:Any?
    val ordinal: Int

    /**
     * Selects branch 1. The arguments are stored out of order: the context goes into field2 and
     * the dialog into field3, matching the casts in branch 1.
     */
    constructor (context: Context, field1:WidgetState?, field2: BaseDialog?) {
        this.field1 = field1
        this.field2 = context
        this.field3 = field2
        this.ordinal = 1
    }

    /**
     * General form; the caller supplies the branch number and fields in the order their branch
     * expects.
     */
    constructor (field1: Any?, field2: Any?, field3: Any?, ordinal: Int) {
        this.field1 = field1
        this.field2 = field2
        this.field3 = field3
        this.ordinal = ordinal
    }

    override fun onClick(v: View) {
        when (ordinal) {
            0 -> {
                field1 as HistoryWidgetEditor
                field2 as Context
                field3 as ScheduleItemView
                var extra: WidgetExtra? = field1.preset.extra

                // Falls back to 60000 ms when the preset has no WidgetExtra yet.
                var ms = 60000
                if (extra != null) {
                    ms = extra!!.getHistoryCarouselMs()
                }
                // Converts milliseconds to whole seconds for the dialog, e.g. 60000 becomes 60. A
                // stored -1 ("no carousel") becomes 0.
                var timeout = 0
                if (ms > -1) {
                    timeout = ms / 1000
                }
                var dialog = HistoryCarouselDialog(field2, timeout)
                // The callback writes the chosen interval back into the editor's preset and
                // updates the tool's label.
                dialog.timeSelectedListener = CarouselSelectionCallback(field3, field1)
                dialog.show()
            }
            1 -> {
                field1 as WidgetState
                field2 as Context
                field3 as BaseDialog

                // The widget is saved before the dialog is dismissed, and the guide and success
                // toast follow.
                TemplateWidgetHelper.saveWidget(field2, field1)
                TemplateWidgetHelper.dismissDialog(field3)

                UseWidgetGuideDialogActivity.showGuide(
                    field2,
                    null
                )

                Toast.makeText(field2, R.string.mw_save_to_preset_success, Toast.LENGTH_SHORT).show()
            }
            2 -> {
                field1 as RecyclerView.ViewHolder
                field2 as SuitAdapter
                field3 as ViewGroup

                val adapterPosition = field1.getAdapterPosition()
                // A negative position (RecyclerView.NO_POSITION) means the holder is no longer
                // bound, so the click is ignored.
                if (adapterPosition < 0) {
                    return
                }
                val ewo = field2.items[adapterPosition]
                val obj = ewo?.first
                if (ewo == null || obj == null) {
                    return
                }
                // Becomes true only when the click adds the item to the selection; a removal
                // leaves it false.
                var z = false
                if (field2.editMode) {
                    if (field2.selectedItems.contains(ewo)) {
                        field2.selectedItems.remove(ewo)
                    } else {
                        field2.selectedItems.add(ewo)
                        z = true
                    }
                    try {
                        // A SuitViewHolder is rebound directly; any other holder falls back to a
                        // change notification for its position.
                        if (field1 is SuitAdapter.SuitViewHolder) {
                            field1.bind(ewo)
                        } else {
                            field2.notifyItemChanged(adapterPosition)
                        }
                        // Reports the new selection count, the total item count and whether this
                        // click selected the item.
                        field2.listener?.onItemChanged(
                            field2.selectedItems.size,
                            field2.getItemCount(),
                            z
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Outside edit mode, a click picks the item immediately instead of toggling
                    // it.
                    val widgetData = obj
                    field2.onSelectCallback.invoke(adapterPosition, widgetData)
                }
            }
            else -> {
                // Reached for any ordinal other than 0, 1 or 2.
                field1 as PresetsFragment.PresetAdapter
                field2 as Context
                field3 as Pair<*, *>

                val widgetData = field3.first as WidgetData
                // Always requests the 4x2 size, whatever size the preset was built for.
                WidgetHelper.requestPinWidget(
                    field2,
                    widgetData,
                    WidgetSize.SIZE_4X2,
                    WidgetHelper.getProviderClass(WidgetSize.SIZE_4X2)
                )
                // The adapter's import dialog is closed only if it is still on screen.
                val importDialog = field1.importDialog
                if (importDialog != null && importDialog.isShowing()) {
                    importDialog.dismiss()
                }
            }
        }
    }
}
