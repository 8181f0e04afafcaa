/*
 * Edits widgets whose preset carries a background image. It picks the editing panels to show from
 * the widget's size type. When the type changes, it writes the new type and style into the preset
 * between the listener's onPreEdit and onPostEdit calls. For a fresh Christmas calendar it also
 * fills in a background, palette and font. It then re-initialises the image, font and colour tools
 * so they show the updated preset.
 */
package app.widget.imageedit

import config.AppConfig
import analytics2.DateAndZipUtils
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.picker.EditorPickerView
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import gradient.PaletteRegistry
import app.util.ListUtils
import widget.calendar.CalendarWidget

/**
 * 此编辑类用于包含背景图片的小组件等
 */
class ImageBgEditTool(
    widget: CalendarWidget, preset: WidgetData, isNew: Boolean
) :
    PresetEditor(widget, preset, isNew) {

    override fun populateViewTypes(
        viewTypes: ArrayList<ViewType>,
        oldStyle: WidgetStyle?,
        newStyle: WidgetStyle?
    ) {
        viewTypes.add(ViewType.VIEW_TYPE_IMAGES_LOOP_INTERVAL)
        viewTypes.add(ViewType.VIEW_TYPE_BG_IMAGE)

        // The font panel is shown only when the size kind is 1.
        if (widget.sizeType?.kind == 1) {
            viewTypes.add(ViewType.VIEW_TYPE_FONT)
        }

        viewTypes.add(ViewType.VIEW_TYPE_FONT_COLOR)
        // A missing size type counts as index 0, so the display panel is left out. It appears only
        // for negative indexes.
        if ((widget.sizeType?.index ?: 0) < 0) {
            viewTypes.add(ViewType.VIEW_TYPE_DISPLAY)
        }
    }

    override fun onTypeChanged(
        type: WidgetType?,
        newStyle: WidgetStyle?,
        oldStyle: WidgetStyle?,
        needObserve: Boolean
    ) {
        // A timestamp of zero or below marks the preset as new. Defaults are applied only then,
        // and only when there was no previous style.
        val isNewPreset = preset.timestamp <= 0
        var changed = preset.contentType != type
        preset.contentType = type
        preset.widgetType = newStyle
        listener?.onPreEdit()
        if (isNewPreset && oldStyle == null && preset.widgetType == WidgetStyle.Calendar_Christmas) {
            // On Christmas the background is the bundled asset image; otherwise it is a single
            // colour background.
            if (DateAndZipUtils.isChristmas()) {
                preset.bgInfos = ListUtils.singletonList(BgInfo.createImageBg("file:///android_asset/bg/mw_local_calendar_christmas_bg.png"))
            } else {
                preset.bgInfos = ListUtils.singletonList(
                    BgInfo.createColorBg(
                        157
                    )
                )
            }
            preset.style = PaletteRegistry.getInstance().getById(156)
            // The font package depends on whether limited fonts are enabled in the app config.
            if (AppConfig.isLimitedFontEnabled()) {
                preset.packageName = "MuYao_Softbrush_Limit"
            } else {
                preset.packageName = "JamesStroker"
            }
            // Filling in defaults counts as a change, so observers are told even if the content
            // type stayed the same.
            changed = true
        }
        if (!changed) {
            // Reached only when the content type is unchanged and no defaults were applied; a
            // missing old style counts as a change.
            changed = oldStyle?.index != newStyle?.index || newStyle?.kind != oldStyle?.kind
        }
        listener?.onPostEdit()
        // The type-changed callback fires after onPostEdit, and only when the caller asked to
        // observe and something changed.
        if (needObserve && changed) {
            listener?.onWidgetTypeChanged()
        }

        // The tools are re-initialised after the preset is updated, so they read the new type,
        // style and font.
        initImageTool(imageTool, false)
        initFontTool(fontTool)
        initColorPicker(colorPicker)
    }

    override fun attachToolView(pt: ViewType?, toolView: EditorPickerView) {
        super.attachToolView(pt, toolView)
    }

    override fun restoreToolState(type: ViewType?, toolView: EditorPickerView) {
        super.restoreToolState(type, toolView)
    }

    /**
     * The colour choices come from the registry's single-colour palettes. The preset's current
     * style is passed along, which reflects any palette set in onTypeChanged.
     */
    override fun initColorPicker(toolView: ColorPickerView?) {
        toolView?.updateColors(
            PaletteRegistry.getInstance().singleColorPalettes, false, preset.style
        )
    }
}
