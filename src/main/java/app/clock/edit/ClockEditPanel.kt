/*
 * Adapts the preset editor to clock widgets: it picks which editor tools appear for the widget's
 * style and binds two HandleColorPickerView tools to preset fields. Handle colour is kept in
 * preset.repeatCount and copied to clockWidget.mode, and background tone is kept in
 * preset.refreshDays as 2 or 3. When the content type or style changes, onTypeChanged updates the
 * preset, decides whether backgrounds must reload, refreshes the preview, and re-syncs the image
 * tool and both pickers. The pickers are only re-synced there if attachToolView has already stored
 * them.
 */
package app.clock.edit

import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.picker.EditorPickerView
import app.widget.picker.HandleColorPickerView
import app.widget.picker.ImagePickerView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import app.clock.ClockWidgetBase as ClockWidget
import gradient.PaletteRegistry

class ClockEditPanel(
    widget: ClockWidget,
    preset: WidgetData,
    isNewPreset: Boolean
) : PresetEditor(widget, preset, isNewPreset) {
    /**
     * Set by attachToolView and null until then, so onTypeChanged skips re-syncing it while it is
     * unset.
     */
    var handleColorPicker: HandleColorPickerView? = null
    /**
     * Reuses HandleColorPickerView for the dark or light tool, but it edits preset.refreshDays
     * rather than a colour.
     */
    var backgroundTonePicker: HandleColorPickerView? = null

    val clockWidget: ClockWidget
        get() = widget as ClockWidget

    /**
     * Only widget.sizeType decides the tools; the selectedSize and resolvedSize arguments are not
     * read.
     */
    override fun populateViewTypes(
        list: java.util.ArrayList<ViewType>,
        selectedSize: WidgetStyle?,
        resolvedSize: WidgetStyle?
    ) {
        val size = widget.sizeType
        when (size) {
            // Dynamic styles 1 and 3 get only the background-image tool.
            WidgetStyle.Clock_dynamic_1,
            WidgetStyle.Clock_dynamic_3 -> list.add(ViewType.VIEW_TYPE_BG_IMAGE)
            // Clock_dynamic_2 adds no tools at all.
            WidgetStyle.Clock_dynamic_2 -> return
            else -> {
                // A positive group adds the loop-interval, background-image and handle-colour
                // tools in that order, and group 0 adds only the tone tool. A null style counts as
                // -1 and adds nothing, as does a negative group. For example, group 2 yields three
                // entries and group 0 yields one.
                if (size?.group ?: -1 > 0) {
                    list.add(ViewType.VIEW_TYPE_IMAGES_LOOP_INTERVAL)
                }
                if ((widget.sizeType?.group ?: -1) > 0) {
                    list.add(ViewType.VIEW_TYPE_BG_IMAGE)
                }
                if ((widget.sizeType?.group ?: -1) > 0) {
                    list.add(ViewType.VIEW_TYPE_HANDLE_COLOR)
                }
                if ((widget.sizeType?.group ?: -1) == 0) {
                    list.add(ViewType.VIEW_TYPE_BG_DARK_OR_LIGHT)
                }
            }
        }
    }

    override fun attachToolView(type: ViewType?, toolView: EditorPickerView) {
        super.attachToolView(type, toolView)
        // A view of another class under either type is not stored.
        if (type == ViewType.VIEW_TYPE_HANDLE_COLOR && toolView is HandleColorPickerView) {
            handleColorPicker = toolView
        } else if (type == ViewType.VIEW_TYPE_BG_DARK_OR_LIGHT && toolView is HandleColorPickerView) {
            backgroundTonePicker = toolView
        }
    }

    override fun restoreToolState(type: ViewType?, toolView: EditorPickerView) {
        super.restoreToolState(type, toolView)
        if (type == ViewType.VIEW_TYPE_HANDLE_COLOR && toolView is HandleColorPickerView) {
            // The listener writes the picked value back to repeatCount, redraws the preview and
            // sets clockWidget.mode to the same value, so widget and preset agree.
            toolView.setCurrentHandleColor(preset.repeatCount)
            toolView.setOnCheckedChangedListener { color ->
                preset.repeatCount = color
                listener?.refreshPreview()
                clockWidget.mode = color
            }
        } else if (type == ViewType.VIEW_TYPE_BG_DARK_OR_LIGHT && toolView is HandleColorPickerView) {
            toolView.setTitle(R.string.mw_background_color)
            setupBackgroundTonePicker(toolView)
        }
    }

    override fun onTypeChanged(
        contentType: WidgetType?,
        newStyle: WidgetStyle?,
        previousStyle: WidgetStyle?,
        sizeChanged: Boolean
    ) {
        // Must be computed before preset.contentType is overwritten below.
        val contentChanged = contentType != preset.contentType
        // A timestamp of 0 or less counts as a new widget for the Clock_dynamic_2 reset below.
        val isNewWidget = preset.timestamp <= 0L
        preset.contentType = contentType
        preset.widgetType = newStyle
        listener?.onStyleChanged()

        // Copies the picker's current choice into the preset before the preview refresh, so the
        // choice survives the style change.
        val dialColor = handleColorPicker
        if (dialColor != null) {
            preset.repeatCount = dialColor.checkedColor
        }

        // Throws if previousStyle is given but newStyle is null. With no previous style, sameGroup
        // is false.
        val sameGroup = previousStyle != null && previousStyle.group == newStyle!!.group
        // A reload is needed on a group change and always for the three dynamic styles; otherwise
        // it is needed only if the content type changed. For Clock_dynamic_2 in the same group,
        // the background also becomes one colour looked up in PaletteRegistry by the style's
        // group.
        val shouldLoadImages = if (!sameGroup) {
            true
        } else if (preset.widgetType == WidgetStyle.Clock_dynamic_2) {
            val paletteColor = PaletteRegistry.getInstance().getById(preset.widgetType!!.group)
            preset.bgList = listOf(BgInfo.createColorBg(paletteColor))
            true
        } else if (preset.widgetType == WidgetStyle.Clock_dynamic_1 || preset.widgetType == WidgetStyle.Clock_dynamic_3) {
            true
        } else {
            contentChanged
        }

        // An unsaved Clock_dynamic_2 preset whose size changed gets a single fixed colour
        // background, replacing any background set above.
        if (isNewWidget && sizeChanged && preset.widgetType == WidgetStyle.Clock_dynamic_2) {
            preset.bgList = listOf(BgInfo.createColorBg(159))
        }

        listener?.refreshPreview()
        clockWidget.mode = preset.repeatCount
        // The background reloads only when the size changed and the check above asked for a
        // reload.
        if (sizeChanged && shouldLoadImages) {
            listener?.reloadBackground()
        }
        initImageTool(imageTool, true)

        // The listener is bound again so the picker keeps writing to repeatCount and
        // clockWidget.mode after the change.
        val dial = handleColorPicker
        if (dial != null) {
            dial.setCurrentHandleColor(preset.repeatCount)
            dial.setOnCheckedChangedListener { color ->
                preset.repeatCount = color
                listener?.refreshPreview()
                clockWidget.mode = color
            }
        }
        setupBackgroundTonePicker(backgroundTonePicker)
    }

    /**
     * Calls the base class first, then chooses which image to show as selected.
     */
    public override fun initImageTool(imageTool: ImagePickerView?, init: Boolean) {
        super.initImageTool(imageTool, init)
        if (imageTool == null) {
            return
        }
        val presetImages = preset.bgList
        val placeholderBgInfo = imageTool.transparentBg
        // For new clock presets in dynamic style 1 or 3, the transparent placeholder is selected
        // when there are no backgrounds. It is also selected when the single background is null,
        // has neither an image nor a path, or has a path ending in default.png. With one real
        // image, or with two or more backgrounds, the base selection stays.
        if (isNewPreset && preset.contentType == WidgetType.Clock && (preset.widgetType == WidgetStyle.Clock_dynamic_1 || preset.widgetType == WidgetStyle.Clock_dynamic_3)) {
            if (!presetImages.isEmpty()) {
                if (presetImages.size != 1) {
                    return
                }
                if ((presetImages[0] == null || (!presetImages[0].isImgBg() && presetImages[0].getImgPath() == null)) || pathEndsWith(
                        presetImages[0].getImgPath(),
                        "default.png"
                    )
                ) {
                    imageTool.setCurrentImage(placeholderBgInfo)
                    return
                }
                return
            }
            imageTool.setCurrentImage(placeholderBgInfo)
            return
        }
        // Otherwise it selects the first item of type 2 that is neither the placeholder nor the
        // default background, and leaves the selection unchanged if none qualifies.
        val items = imageTool.items
        for (itemList in items) {
            if (itemList == null || itemList.type != 2 || itemList.bgInfo == placeholderBgInfo || itemList.bgInfo == imageTool.defaultBg) {
                continue
            }
            imageTool.setCurrentImage(itemList.bgInfo)
            return
        }
    }

    /** Whether the background path ends with the given file name (the default background's). */
    private fun pathEndsWith(path: String?, name: String): Boolean = path?.endsWith(name) == true

    fun setupBackgroundTonePicker(view: HandleColorPickerView?) {
        // Does nothing while the tone picker has not been attached.
        if (view == null) {
            return
        }
        // refreshDays 2 shows as index 0 and 3 shows as index 1; other values pass through. The
        // picked index is mapped back the same way, as ClockWidgetBase.variant reads 2 and 3.
        val value = when (preset.refreshDays) {
            2 -> 0
            3 -> 1
            else -> preset.refreshDays
        }
        view.setCurrentHandleColor(value)
        view.setOnCheckedChangedListener { color ->
            preset.refreshDays = if (color == 1) 3 else 2
            listener?.refreshPreview()
            clockWidget.mode = color
        }
    }
}
