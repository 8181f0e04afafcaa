/*
 * Specializes PresetEditor for panel widgets: it picks which tool tabs a panel style offers, keeps
 * the panel and background color pickers it is given, fills them from the preset and, when the
 * style changes, resets colors and backgrounds before refreshing every tool. Edits flow back
 * through PresetPanelListener and ColorSelectListener, which write into the same preset and widget
 * this editor holds.
 */
package app.panel

import android.text.TextUtils
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.panel2.PanelWidget
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.picker.EditorPickerView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.WidgetEditActivity.EditCallbacks
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import gradient.PaletteRegistry

class PresetWidgetEditor(widget: PanelWidget, preset: WidgetData, isNewPreset: Boolean) : PresetEditor(widget, preset, isNewPreset) {
    var panelPicker: PanelPickerView? = null
    var colorPicker2: ColorPickerView? = null

    /**
     * Preselects the first background's color only when it is a color background; an empty list, a
     * null entry or an image background passes null.
     */
    fun bindColorPicker(picker: ColorPickerView?) {
        if (picker != null) {
            picker.updateColors(PaletteRegistry.getInstance().palettes, false, if (preset.bgList.size > 0) {
                val bgInfo = preset.bgList[0]
                if (bgInfo != null && bgInfo.isColorBg) bgInfo.bgColor else null
            } else null)
        }
    }

    /**
     * Sets slot visibility from the style first, then restores each saved panel with handlePanel
     * false so the preset is not written again; with no extra or no PanelWidgetInfo only the style
     * is applied.
     */
    fun bindPanelWidgets(pickerView: PanelPickerView?) {
        if (pickerView != null) {
            pickerView.setWidgetStyle(preset.widgetType!!)
            val contentExtra = preset.extra ?: return
            if (contentExtra.panelWidgetInfo != null) {
                val (firstInfo, secondInfo, thirdInfo, fourInfo) = contentExtra.panelWidgetInfo!!
                if (firstInfo != null) pickerView.applyPanelInfo(R.id.mw_panel_first, firstInfo, false)
                if (secondInfo != null) pickerView.applyPanelInfo(R.id.mw_panel_second, secondInfo, false)
                if (thirdInfo != null) pickerView.applyPanelInfo(R.id.mw_panel_third, thirdInfo, false)
                if (fourInfo != null) pickerView.applyPanelInfo(R.id.mw_panel_four, fourInfo, false)
            }
        }
    }

    /**
     * Panel_Five gets a background image tab, every other style gets panel and background color
     * tabs, and all styles get the three font tabs.
     */
    override fun populateViewTypes(types: ArrayList<ViewType>, prevStyle: WidgetStyle?, currentStyle: WidgetStyle?) {
        val sizeType = widget.sizeType
        if ((sizeType === WidgetStyle.Panel_Five)) {
            types.add(ViewType.VIEW_TYPE_BG_IMAGE)
        }
        if ((sizeType !== WidgetStyle.Panel_Five)) {
            types.add(ViewType.VIEW_TYPE_PANEL)
            types.add(ViewType.VIEW_TYPE_BG_COLOR)
        }
        types.add(ViewType.VIEW_TYPE_FONT)
        types.add(ViewType.VIEW_TYPE_FONT_COLOR)
        types.add(ViewType.VIEW_TYPE_TEXT_SHADOW)
    }

    override fun attachToolView(type: ViewType?, view: EditorPickerView) {
        super.attachToolView(type, view)
        // Keeping these pickers lets onTypeChanged refresh them later; a view of the wrong class
        // for its type is neither kept nor wired.
        if (type === ViewType.VIEW_TYPE_PANEL && view is PanelPickerView) {
            panelPicker = view
            (panelPicker)!!.setOnPanelSelectCallback(PresetPanelListener(this))
        } else if (type === ViewType.VIEW_TYPE_BG_COLOR && view is ColorPickerView) {
            colorPicker2 = view
            (colorPicker2)!!.setTitle(R.string.mw_background_color)
            (colorPicker2)!!.setOnSelectedColorListener(ColorSelectListener(this))
        }
    }

    override fun restoreToolState(type: ViewType?, view: EditorPickerView) {
        super.restoreToolState(type, view)
        if (type === ViewType.VIEW_TYPE_PANEL && view is PanelPickerView) {
            bindPanelWidgets(view)
        } else if (type === ViewType.VIEW_TYPE_BG_COLOR && view is ColorPickerView) {
            bindColorPicker(view)
        }
    }

    override fun onTypeChanged(widgetType: WidgetType?, newWidgetStyle: WidgetStyle?, prevStyle: WidgetStyle?, notify: Boolean) {
        // A preset counts as unsaved while its timestamp is zero or less; the content type is
        // compared before it is overwritten below.
        val isUnsaved = preset.timestamp <= 0
        val changedWidgetType = preset.contentType !== widgetType
        var hasBgImage = false
        preset.contentType = widgetType
        preset.widgetType = newWidgetStyle
        (listener as EditCallbacks?)?.onStyleApplied()
        // For an unsaved existing preset the background is only replaced when leaving Panel_Five
        // and it is missing, null or the bundled transparent image; otherwise, including every new
        // preset, it is reset to the new style's default color and the image tool is told so.
        if (isUnsaved && !isNewPreset) {
            if (prevStyle === WidgetStyle.Panel_Five) {
                val bgInfos = preset.bgInfos
                if (bgInfos == null || bgInfos.isEmpty()
                        || bgInfos[0] == null || TextUtils.equals("file:///android_asset/bg/transparent.png", bgInfos[0].imgPath)) {
                    preset.bgInfos = listOf(BgInfo.createColorBg(PaletteRegistry.getInstance().getById(newWidgetStyle!!.bgColorId)))
                }
            }
        } else {
            preset.bgInfos = listOf(BgInfo.createColorBg(PaletteRegistry.getInstance().getById(newWidgetStyle!!.bgColorId)))
            hasBgImage = true
        }
        preset.style = PaletteRegistry.getInstance().getById(newWidgetStyle!!.fontColorId)
        // Switching a panel widget to or from the five-slot style always counts as a layout change
        var changed = changedWidgetType
        if ((preset.contentType === WidgetType.Panel) && (prevStyle !== newWidgetStyle)
                && (prevStyle === WidgetStyle.Panel_Five || newWidgetStyle === WidgetStyle.Panel_Five)) {
            changed = true
        }
        (listener as EditCallbacks?)?.onColorsApplied()
        // A layout change is only announced when notify is set; colors are announced regardless.
        if (notify && changed) (listener as EditCallbacks?)?.onLayoutChanged()
        bindPanelWidgets(panelPicker)
        initImageTool(imageTool, hasBgImage)
        bindColorPicker(colorPicker2)
        initFontTool(fontTool)
        initColorPicker(colorPicker)
        applyTextShadow(textShadowTool)
    }
}
