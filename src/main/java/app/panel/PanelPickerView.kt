/*
 * Edits which panel sits in each of up to four slots of a panel widget. setWidgetStyle decides
 * which slot views are visible and wires their clicks to showPanelPicker, which opens a
 * PanelGridDialog; the panel picked there goes to applyPanelInfo, which retitles the slot view,
 * reports the slot's layout id to the PanelSlotCallback and logs the choice. The slot travels as a
 * picker id such as mw_panel_third and is only turned into a layout id at the callback.
 */
package app.panel

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.model2.WidgetStyle
import app.widget.edit.WidgetEditTracker
import app.widget.picker.EditorPickerView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.panel.PanelItemView
import com.telnerex.magicwidgets.module.panel.PanelInfo

class PanelPickerView : ConstraintLayout, EditorPickerView {
    var callback: PanelSlotCallback? = null
    /**
     * Nullable because findViewById returns null when the inflated layout lacks the id; every use
     * goes through a safe call.
     */
    val firstItem: PanelItemView?
    val secondItem: PanelItemView?
    val thirdItem: PanelItemView?
    val fourthItem: PanelItemView?

    interface PanelSlotCallback {
        fun onSlotSelected(slot: Int, panelInfo: PanelInfo)
    }

    /**
     * Delegates with no attributes and a default style attribute of -1.
     */
    constructor(context: Context) : this(context, null, -1)
    private constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.mw_panel_picker_view, this)
        firstItem = findViewById(R.id.item_first)
        secondItem = findViewById(R.id.item_second)
        thirdItem = findViewById(R.id.item_third)
        fourthItem = findViewById(R.id.item_forth)
    }

    override fun getView(): View {
        return this
    }

    override fun destroy() {}

    fun setOnPanelSelectCallback(callback: PanelSlotCallback?) {
        this.callback = callback
    }

    fun showPanelPicker(slot: Int, anchorView: View?) {
        val itemView = anchorView as PanelItemView
        // The dialog's pick is applied with handlePanel true, so unlike a restore it also reaches
        // the callback and the preset.
        val dialog = PanelGridDialog(context) { panelInfo ->
            applyPanelInfo(slot, panelInfo, true)
        }
        dialog.show()
        val bundle = Bundle()
        bundle.putString("click_panel_setting", "click_panel_setting")
        WidgetEditTracker.logEvent(bundle)
    }

    fun applyPanelInfo(slot: Int, panelInfo: PanelInfo, handlePanel: Boolean) {
        // Maps the picker id to its slot view; any id other than the four, second or third one
        // falls back to the first slot.
        val itemView: View?
        itemView = when (slot) {
            R.id.mw_panel_four -> {
                fourthItem
            }
            R.id.mw_panel_second -> {
                secondItem
            }
            R.id.mw_panel_third -> {
                thirdItem
            }
            else -> {
                firstItem
            }
        }
        val textView: TextView? = itemView?.findViewById(R.id.panel_title)
        if (textView != null) {
            textView.setText(panelInfo.titleRes)
            // Clears all four compound drawables, so the slot shows only the panel title once one
            // is chosen.
            textView.setCompoundDrawables(null, null, null, null)
        }
        if (handlePanel && callback != null) {
            // For example mw_panel_third reaches the callback as mw_panel_third_layout; the
            // callback is skipped when handlePanel is false or none is set.
            val realSlotId = when (slot) {
                R.id.mw_panel_four -> R.id.mw_panel_four_layout
                R.id.mw_panel_second -> R.id.mw_panel_second_layout
                R.id.mw_panel_third -> R.id.mw_panel_third_layout
                else -> R.id.mw_panel_first_layout
            }
            callback!!.onSlotSelected(realSlotId, panelInfo)
        }
        // Logging runs whether or not handlePanel is set, with "unknown" for an empty type string.
        var panelType = panelInfo.type.toString()
        val bundle = Bundle()
        if (TextUtils.isEmpty(panelType)) {
            panelType = "unknown"
        }
        bundle.putString("select_panel_app", panelType)
        WidgetEditTracker.logEvent(bundle)
    }

    fun setWidgetStyle(style: WidgetStyle) {
        // Styles at these positions use three panel slots, the one at 89 uses four
        when (style.ordinal) {
            // Here the fourth slot is hidden and the first, second and third slots open the picker
            // with their own ids; any ordinal outside 87 to 90 changes nothing.
            87, 88, 90 -> {
                firstItem?.visibility = VISIBLE
                firstItem?.setOnClickListener(PanelSlotClickListener(this, 0))
                secondItem?.visibility = VISIBLE
                secondItem?.setOnClickListener(PanelPairClickListener(this, 0))
                thirdItem?.visibility = VISIBLE
                thirdItem?.setOnClickListener { v: View? ->
                    showPanelPicker(
                        R.id.mw_panel_third,
                        v
                    )
                }
                fourthItem?.visibility = GONE
            }
            89 -> {
                firstItem?.visibility = VISIBLE
                firstItem?.setOnClickListener { v: View? ->
                    showPanelPicker(
                        R.id.mw_panel_first,
                        v
                    )
                }
                secondItem?.visibility = VISIBLE
                secondItem?.setOnClickListener { v: View? ->
                    showPanelPicker(
                        R.id.mw_panel_second,
                        v
                    )
                }
                thirdItem?.visibility = VISIBLE
                thirdItem?.setOnClickListener(PanelSlotClickListener(this, 1))
                fourthItem?.visibility = VISIBLE
                fourthItem?.setOnClickListener(PanelPairClickListener(this, 1))
            }
            else -> {}
        }
    }
}
