/*
 * A PresetEditor whose only tool is the shortcut picker. attachToolView keeps the picker, makes
 * this editor its listener and fills its slots from the preset. Each pick writes the app into the
 * matching slot of preset.extra and calls listener.onPostEdit. onTypeChanged refills the picker so
 * its slots match the new style.
 */
package shortcutedit

import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.shortcut.ShortcutPickerView
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.picker.EditorPickerView
import app.widget.render2.ShortcutWidgetRenderer
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.shortcut.AppInfo

/**
 * Editor of the shortcut widgets. Their renderer (TemplateRegistry's ShortcutRenderer) draws the
 * apps of the style's slots, kept in the preset's extra, so the tool is the shortcut picker; a
 * picked app is kept there and redraws the previews.
 */
class ShortcutWidgetEditor(widget: ShortcutWidgetRenderer, preset: WidgetData, isNew: Boolean) :
    PresetEditor(widget, preset, isNew), ShortcutPickerView.OnAppSelectedListener {

    /**
     * Stays null until the picker is attached, and onTypeChanged refills it only after that.
     */
    private var shortcutTool: ShortcutPickerView? = null

    override fun populateViewTypes(
        viewTypes: ArrayList<ViewType>,
        currentStyle: WidgetStyle?,
        previousStyle: WidgetStyle?
    ) {
        viewTypes.add(ViewType.VIEW_TYPE_SHORTCUT)
    }

    override fun attachToolView(viewType: ViewType?, toolView: EditorPickerView) {
        super.attachToolView(viewType, toolView)
        if (viewType == ViewType.VIEW_TYPE_SHORTCUT && toolView is ShortcutPickerView) {
            shortcutTool = toolView
            toolView.setOnAppSelectedListener(this)
            bindShortcutTool(toolView)
        }
    }

    /** The style's slots, each showing the preset's app. */
    private fun bindShortcutTool(tool: ShortcutPickerView) {
        // A preset with no widgetType is shown with the Shortcut_One slot layout.
        tool.setWidgetStyle(preset.widgetType ?: WidgetStyle.Shortcut_One)
        // Without an extra, the slots keep whatever the picker already shows.
        val extra = preset.extra ?: return
        // Each slot is set only when the extra has an app for it. A missing app leaves that slot
        // unchanged.
        extra.getFirstAppInfo(tool.context)?.let { tool.setAppAt(R.id.mw_first_app, it, false) }
        extra.getSecondAppInfo(tool.context)?.let { tool.setAppAt(R.id.mw_second_app, it, false) }
        extra.getThirdAppInfo(tool.context)?.let { tool.setAppAt(R.id.mw_third_app, it, false) }
        extra.getFourAppInfo(tool.context)?.let { tool.setAppAt(R.id.mw_four_app, it, false) }
    }

    override fun onAppSelected(slot: Int, app: AppInfo) {
        // The extra is created on the first pick and attached to the preset, so later reads and
        // saves see it.
        val extra = preset.extra ?: WidgetExtra().also { preset.extra = it }
        // Any slot id other than the second, third and four ids, mw_first_app included, writes the
        // first app.
        when (slot) {
            R.id.mw_second_app -> extra.setSecondAppInfo(app)
            R.id.mw_third_app -> extra.setThirdAppInfo(app)
            R.id.mw_four_app -> extra.setFourAppInfo(app)
            else -> extra.setFirstAppInfo(app)
        }
        // When listener is null the app is still stored, but nothing is asked to redraw.
        listener?.onPostEdit()
    }

    override fun onTypeChanged(
        type: WidgetType?,
        newStyle: WidgetStyle?,
        oldStyle: WidgetStyle?,
        needObserve: Boolean
    ) {
        keepType(type, newStyle, needObserve)
        // The picker is refilled after keepType, so its slots match the new style.
        shortcutTool?.let { bindShortcutTool(it) }
    }
}
