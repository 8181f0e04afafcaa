/*
 * Sets up the shared preset editor for the interactive widget: it picks the tool tabs, wires the
 * first tab to the friend picker, stores the returned friend id in both the preset and the widget,
 * and redraws the previews. Every change, whether a friend, a font, a shadow or a broadcast, ends
 * in onVisibilityChanged(true), which applies the widget's backgrounds to the 2x2 and 4x2 preview
 * views again.
 */
package interactiveedit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.click.ClickDispatcher
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.picker.EditorPickerView
import app.widget.picker.ScheduleItemView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import interactive.InteractiveFavorWidget
import widget3.WidgetSize

/**
 * Editor for the interactive (friend favor, distance, steps) widget. The widget draws its first
 * background (image or colour), the text colour, the font and the text shadow, so those are its
 * tools, with the friend it shows (chosen on the friends page).
 */
class InteractiveWidgetEditor(widget: InteractiveFavorWidget, preset: WidgetData, isNew: Boolean) :
    PresetEditor(widget, preset, isNew) {

    override fun populateViewTypes(
        viewTypes: ArrayList<ViewType>,
        currentStyle: WidgetStyle?,
        previousStyle: WidgetStyle?
    ) {
        // Only these five tools are offered, whatever the current or previous style.
        viewTypes.add(ViewType.VIEW_TYPE_CLICK_TO_EDIT)
        viewTypes.add(ViewType.VIEW_TYPE_BG_IMAGE)
        viewTypes.add(ViewType.VIEW_TYPE_FONT)
        viewTypes.add(ViewType.VIEW_TYPE_FONT_COLOR)
        viewTypes.add(ViewType.VIEW_TYPE_TEXT_SHADOW)
    }

    override fun attachToolView(viewType: ViewType?, toolView: EditorPickerView) {
        super.attachToolView(viewType, toolView)
        // The jump row is bound only for the click-to-edit tab, and only when its view is a
        // ScheduleItemView; other tabs keep the base class's binding.
        if (viewType == ViewType.VIEW_TYPE_CLICK_TO_EDIT && toolView is ScheduleItemView) {
            toolView.bindJump(R.string.mw_select_friend, R.string.mw_click_and_setting, R.drawable.mw_edit_icon, ClickDispatcher(4, toolView, this))
        }
    }

    /** The friend picked on the friends page (request 255) is kept and shown. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of other requests, a cancel, or an intent without data leave the preset
        // untouched.
        if (requestCode != 255 || resultCode != Activity.RESULT_OK || data == null) return
        // A preset that never stored extras has none, so one is made before the id is written.
        if (preset.extra == null) preset.extra = WidgetExtra()
        // A result without extra_selected_friend_id stores null, which clears the friend.
        preset.extra!!.friendId = data.getStringExtra("extra_selected_friend_id")
        (widget as InteractiveFavorWidget).friendId = preset.extra!!.friendId
        // The previews are redrawn at once, before any update broadcast arrives.
        onVisibilityChanged(true)
    }

    /** A friend's texts come after the pick, with the update InteractionManager sends: the previews show them. */
    override fun createIntentFilter() = IntentFilter("action_interactive_info_update")

    override fun onBroadcast(context: Context, intent: Intent) = onVisibilityChanged(true)

    /** The previews draw the content, colours, font and shadow in one layout, bound again here. */
    override fun onVisibilityChanged(visible: Boolean) {
        // The visible flag is not read; both previews are redrawn every time.
        widget.applyBackgrounds(WidgetSize.SIZE_2X2, view2x2)
        widget.applyBackgrounds(WidgetSize.SIZE_4X2, view4x2)
    }

    override fun onFontSelected(fontName: String?, fontPackage: String?, isPresetChange: Boolean, fromIncentive: Boolean) {
        // The previews are redrawn only after super has handled the font.
        super.onFontSelected(fontName, fontPackage, isPresetChange, fromIncentive)
        onVisibilityChanged(true)
    }

    override fun onShadowChanged(hasShadow: Boolean, shadowLayer: ShadowLayer?) {
        super.onShadowChanged(hasShadow, shadowLayer)
        onVisibilityChanged(true)
    }

    override fun onTypeChanged(
        type: WidgetType?,
        newStyle: WidgetStyle?,
        oldStyle: WidgetStyle?,
        needObserve: Boolean
    ) {
        // The last argument is true when either the content type or the style differs from the
        // preset's; picking the same type and style again passes false.
        keepType(type, newStyle, needObserve, preset.contentType != type || preset.widgetType != newStyle)
        // Each tool is then set up again for the new type, in this order: image, font, colour,
        // then text shadow.
        initImageTool(imageTool, false)
        initFontTool(fontTool)
        initColorPicker(colorPicker)
        applyTextShadow(textShadowTool)
    }
}
