/*
 * Editor for the astronomy widget preset, offering a click-to-edit entry and a yes/no radio group
 * for showing the date. The radio choice lives in preset.style: BLACK selects "No" (index 1), and
 * any other style selects "Yes" (index 0). DateVisibilityListener writes the style back when the
 * choice changes. onTypeChanged resets the style to WHITE and the background to a bundled asset
 * image. It then reconfigures the click-to-edit view captured in attachToolView.
 */
package app.astronomy2

import android.graphics.Color
import android.widget.RadioButton
import android.widget.RadioGroup
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import app.widget.edit.ViewType
import app.widget.picker.RadioGroupView
import app.widget.picker.ScheduleItemView
import app.widget.picker.EditorPickerView
import display.DensityUtils
import config.AppConfig as ViewUtils
import app.widget.edit.PresetEditor
import app.model2.WidgetType
import app.model2.WidgetStyle
import app.model.WidgetData
import app.widget.image.DrinkBgWidget
import gradient.GradientSpec

class AstronomyWidgetEditor(
    widget: DrinkBgWidget,
    preset: WidgetData,
    isPickerMode: Boolean
) :
    PresetEditor(widget, preset, isPickerMode) {
    /**
     * Stays null until attachToolView receives a ScheduleItemView. setupClickToEdit ignores null,
     * so onTypeChanged before then only updates the preset.
     */
    var clickToEditView: ScheduleItemView? = null

    override fun populateViewTypes(list: ArrayList<ViewType>, style: WidgetStyle?, otherStyle: WidgetStyle?) {
        list.add(ViewType.VIEW_TYPE_CLICK_TO_EDIT)
        list.add(ViewType.VIEW_TYPE_RADIO_GROUP)
    }

    override fun attachToolView(viewType: ViewType?, toolView: EditorPickerView) {
        if (viewType == ViewType.VIEW_TYPE_CLICK_TO_EDIT && toolView is ScheduleItemView) {
            this.clickToEditView = toolView
            setupClickToEdit(this.clickToEditView)
        }

        if (viewType == ViewType.VIEW_TYPE_RADIO_GROUP && toolView is RadioGroupView) {
            val textResList: MutableList<Int> = ArrayList(2)
            textResList.add(R.string.mw_yes)
            textResList.add(R.string.mw_no)

            toolView.setTitle(R.string.mw_show_date)

            toolView.textResList = textResList
            toolView.textColor = Color.BLACK
            toolView.textSize = 14.0f

            // An identity comparison, so only the GradientSpec.BLACK instance itself selects "No".
            if (this.preset.style === GradientSpec.BLACK) {
                toolView.textSelected = 1
            } else {
                toolView.textSelected = 0
            }

            toolView.buttonDrawable = R.drawable.mw_radiu_btn_bg_selector

            // The listener is set before the buttons are built, so clicks on them reach
            // DateVisibilityListener.
            toolView.setOnRadioCheckedListener(DateVisibilityListener(this))

            // Builds one radio button per text resource
            val resList = toolView.textResList
            if (resList != null) {
                val size = resList.size
                // With the two entries, index 0 becomes the "Yes" button and index 1 the "No"
                // button.
                for (index in 0 until size) {
                    val button = RadioButton(toolView.context)
                    button.setText(toolView.context.getString(resList[index]))
                    button.setButtonDrawable(toolView.buttonDrawable)
                    button.setTextColor(toolView.textColor)
                    button.setTextSize(toolView.textSize)
                    button.setPadding(DensityUtils.dp2px(toolView.context, 19.0f), 0, 0, 0)
                    // Kind 2 falls into IndexedClickListener's default branch, which passes the
                    // index and the button text to the group's checked listener.
                    button.setOnClickListener(IndexedClickListener(toolView, index, 2))
                    // -2 is WRAP_CONTENT for both width and height.
                    val params = RadioGroup.LayoutParams(-2, -2)
                    params.topMargin = DensityUtils.dp2px(toolView.context, 15.0f)
                    val group = toolView.radioGroup
                    group.addView(button, params)
                    if (index == toolView.selectedIndex) {
                        // childAt reads the group's child at the same index. That is this button
                        // when the group started with no children.
                        group.check(ViewUtils.childAt(index, group).id)
                    }
                }
                toolView.invalidate()
            }
        }
    }

    override fun restoreToolState(viewType: ViewType?, toolView: EditorPickerView) {
        // This calls the parent's attachToolView directly, so the radio buttons built in this
        // class's override are not recreated here.
        super.attachToolView(viewType, toolView)
    }

    override fun onTypeChanged(type: WidgetType?, style: WidgetStyle?, otherStyle: WidgetStyle?, notifyTypeChange: Boolean) {
        var changed = false
        // The identity check runs before the overwrite, so changed reflects whether the previous
        // type differed.
        if (this.preset.contentType !== type) changed = true
        this.preset.contentType = type
        this.preset.widgetType = style

        // onStyleChanged fires before the style is reset to WHITE, so listeners see the old style
        // at that point.
        this.listener?.onStyleChanged()
        this.preset.style = GradientSpec.WHITE
        this.preset.bgInfos = listOf(BgInfo.createImageDefaultBg("file:///android_asset/bg/mw_local_canendar_recommend.png"))
        this.listener?.onBackgroundChanged()

        // onWidgetTypeChanged fires only when the caller asks for it and the content type actually
        // changed.
        if (notifyTypeChange && changed) {
            this.listener?.onWidgetTypeChanged()
        }

        setupClickToEdit(this.clickToEditView)
    }

    fun setupClickToEdit(view: ScheduleItemView?) {
        if (view != null) {
            view.setTitle(R.string.mw_astronomy)
            view.setText(R.string.mw_astronomy)
            view.setDrawableResId(R.drawable.mw_astronomy_manage_icon)
            view.setOnJumpListener(com.applovin.mediation.nativeAds.ClickDispatcher(view, 6))
            view.invalidate()
        }
    }
}
