/*
 * Acts as the preset editor for a JalteRioProvider widget: it offers four tools (background image,
 * click-to-edit, font, font color) and redraws the 2x2 and 4x2 previews when drink settings, the
 * font, visibility or the widget type change. Drink-setting changes arrive as broadcasts; the
 * filter and onBroadcast both match only "refresh_drink_config". attachToolView captures the
 * click-to-edit tool, and both restoreToolState and onTypeChanged then rebind it. onTypeChanged
 * writes the new types into the preset and reinitializes the image, font and color tools.
 */
package app.drink

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import app.jalterio.JalteRioProvider
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.picker.EditorPickerView
import app.widget.picker.ScheduleItemView
import com.applovin.impl.mediation.debugger.ui.testmode.c_2
import com.telnerex.magicwidgets.R
import java.util.ArrayList
import widget3.WidgetSize

class JalteRioDelegate(
    widget: JalteRioProvider,
    preset: WidgetData,
    isNew: Boolean
) : PresetEditor(widget, preset, isNew) {

    /**
     * Set only when attachToolView receives a ScheduleItemView for the click-to-edit type; it
     * stays null otherwise, which bindEditView ignores.
     */
    var editView: ScheduleItemView? = null

    fun getWidget(): JalteRioProvider {
        // Throws ClassCastException if the constructor was given a widget that is not a
        // JalteRioProvider.
        return widget as JalteRioProvider
    }

    /**
     * A null view does nothing. invalidate redraws the view after its title, text and icon change.
     */
    fun bindEditView(view: ScheduleItemView?) {
        if (view != null) {
            view.setTitle(R.string.mw_drink_setting)
            view.setText(R.string.mw_click_and_setting)
            view.setDrawableResId(R.drawable.mw_edit_icon)
            view.setOnJumpListener(c_2(view, 8))
            view.invalidate()
        }
    }

    // Redraws both previews when the drink settings change.
    override fun onBroadcast(context: Context, intent: Intent) {
        // The type check keeps getWidget's cast from throwing on a broadcast.
        if (widget is JalteRioProvider) {
            if (TextUtils.equals(intent.action, "refresh_drink_config")) {
                // Each preview is checked separately because either one may not exist.
                if (view2x2 != null) {
                    getWidget().refreshView(view2x2, WidgetSize.SIZE_2X2)
                }
                if (view4x2 != null) {
                    getWidget().refreshView(view4x2, WidgetSize.SIZE_4X2)
                }
            }
        }
    }

    override fun populateViewTypes(
        types: ArrayList<ViewType>,
        style2x2: WidgetStyle?,
        style4x2: WidgetStyle?
    ) {
        types.add(ViewType.VIEW_TYPE_BG_IMAGE)
        types.add(ViewType.VIEW_TYPE_CLICK_TO_EDIT)
        types.add(ViewType.VIEW_TYPE_FONT)
        types.add(ViewType.VIEW_TYPE_FONT_COLOR)
    }

    /**
     * Refreshes both previews whether visible is true or false, without the null checks that
     * onBroadcast makes.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        getWidget().refreshView(view2x2, WidgetSize.SIZE_2X2)
        getWidget().refreshView(view4x2, WidgetSize.SIZE_4X2)
    }

    override fun onFontSelected(fontName: String?, fontPath: String?, isPresetChange: Boolean, fromIncentive: Boolean) {
        super.onFontSelected(fontName, fontPath, isPresetChange, fromIncentive)
        getWidget().refreshView(view2x2, WidgetSize.SIZE_2X2)
        getWidget().refreshView(view4x2, WidgetSize.SIZE_4X2)
    }

    override fun attachToolView(type: ViewType?, toolView: EditorPickerView) {
        super.attachToolView(type, toolView)
        // Only keeps the reference here; the labels are applied later by bindEditView.
        if (type == ViewType.VIEW_TYPE_CLICK_TO_EDIT && toolView is ScheduleItemView) {
            editView = toolView
        }
    }

    override fun restoreToolState(type: ViewType?, toolView: EditorPickerView) {
        super.restoreToolState(type, toolView)
        if (type == ViewType.VIEW_TYPE_CLICK_TO_EDIT && toolView is ScheduleItemView) {
            bindEditView(toolView)
        }
    }

    override fun onTypeChanged(
        contentType: WidgetType?,
        sizeType: WidgetStyle?,
        gravityType: WidgetStyle?,
        shouldSave: Boolean
    ) {
        // gravityType and the type arguments besides these two are not stored.
        preset.contentType = contentType
        preset.widgetType = sizeType
        listener?.run { onWidgetDataChanged() }
        // Defaults to false when there is no listener. onWidgetTypeChanged runs only when the
        // caller asked to save and the refresh returned true.
        val shouldSaveFlag = listener?.run { refreshRendererAndPreview() } ?: false
        if (shouldSave && shouldSaveFlag) {
            listener?.run { onWidgetTypeChanged() }
        }
        // Reinitialized after the type change so the tools reflect the updated preset.
        initImageTool(imageTool, false)
        bindEditView(editView)
        initFontTool(fontTool)
        initColorPicker(colorPicker)
    }

    /**
     * Must match the action checked in onBroadcast, or refreshes are never delivered.
     */
    override fun createIntentFilter(): IntentFilter {
        return IntentFilter("refresh_drink_config")
    }
}
