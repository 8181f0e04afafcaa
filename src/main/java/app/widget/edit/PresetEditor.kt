package app.widget.edit

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import app.action.ActionCallback
import app.bundle.Strings
import config.AppConfig
import app.model.WidgetData
import app.model.WidgetState
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.WidgetType
import executor.TaskExecutor
import app.widget.callback.CallbackAdapter
import app.widget.gif.GifWidget
import app.widget.picker.DisplaySetView
import app.widget.picker.EditorPickerView
import app.widget.picker.ImagePickerView
import app.widget.picker.LoopIntervalPickView
import analytics2.SharedMapHolder
import com.applovin.impl.adview.t_2
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import com.telnerex.magicwidgets.edit.ui.FontPickView
import com.telnerex.magicwidgets.edit.ui.PanelControl
import com.telnerex.magicwidgets.edit.ui.StylePickerView
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage
import gradient.PaletteRegistry
import java.util.Date
import widget3.WidgetHelper
import widget3.WidgetSize

/**
 * Abstract editor that ties one saved preset record (preset) to a live widget (widget) that draws
 * the 2x2 and 4x2 previews. Each tool callback writes the picked value into preset, pushes it to
 * widget, and reapplies it to view2x2 and view4x2, so those three must stay in step. Nearly every
 * method returns early once isDestroyed is true.
 */
abstract class PresetEditor(
    @JvmField var widget: BaseWidget,
    val preset: WidgetData,
    val isNewPreset: Boolean,
) {
    /**
     * Read once, at construction, from preset.contentType. keepType later changes
     * preset.contentType but not this value, so attachToolView always builds its style list from
     * the type the editor started with. A null type puts the style picker in the all-types list.
     */
    val widgetType: WidgetType? = preset.contentType

    /**
     * The tool fields stay null until attachToolView or restoreToolState stores the matching
     * picker. Callbacks and refreshTools reach the pickers only through them.
     */
    var styleTool: StylePickerView? = null
    var fontTool: FontPickView? = null
    var colorPicker: ColorPickerView? = null
    var textShadowTool: PanelControl? = null
    var imageTool: ImagePickerView? = null
    var intervalTool: LoopIntervalPickView? = null

    // Set through setListener (overridden by the delegating controller), hence another JVM name.
    @set:JvmName("assignListener")
    var listener: EditCallback? = null
    var presetCallback: WidgetState? = null
    /**
     * Fallback string resource ids for getStyleLabel, used only while no style tool is attached.
     */
    var styleTextIds: IntArray? = null
    /**
     * Once true, every guarded method becomes a no-op and the broadcast receiver ignores intents.
     * Nothing in this class sets it, so whoever owns the editor's teardown must set it.
     */
    var isDestroyed = false

    /**
     * Subclasses append to outTypes the tool views to offer for the given current and previous
     * styles.
     */
    abstract fun populateViewTypes(outTypes: ArrayList<ViewType>, currentStyle: WidgetStyle?, previousStyle: WidgetStyle?)

    /**
     * By default reports ready at once with true. An override may do more work first and invoke
     * callback later.
     */
    open fun onPresetReady(context: Context, widgetPreset: WidgetData, callback: EditToggleListener?) {
        callback?.invoke(true)
    }

    open fun onVisibilityChanged(visible: Boolean) {}

    /**
     * Called from attachToolView, in a posted task, when the style picker's selection changes.
     * There isSameType is false and previousStyle is the preset's style at the moment the task
     * runs.
     */
    open fun onTypeChanged(
        widgetType: WidgetType?,
        currentStyle: WidgetStyle?,
        previousStyle: WidgetStyle?,
        isSameType: Boolean,
    ) {
    }

    /**
     * Keeps a picked type and style in the preset and reports the edit; [changed] (by default a new
     * content type) is reported as a type change when [needObserve].
     */
    protected fun keepType(type: WidgetType?, style: WidgetStyle?, needObserve: Boolean, changed: Boolean = preset.contentType != type) {
        preset.contentType = type
        preset.widgetType = style
        // Pre-edit and post-edit fire back to back, before any type-change notice, so every kept
        // pick counts as an edit. For example, Timer to Timer with a new style gives changed false
        // by default, so only these two fire.
        listener?.onPreEdit()
        listener?.onPostEdit()
        if (needObserve && changed) {
            listener?.onWidgetTypeChanged()
        }
    }

    /** The shared tools follow the preset (after a picked type or style). */
    protected fun refreshTools() {
        // adjustCurrentImage is false here, so the picker's background list is not reloaded. Only
        // its photo-frame and multi-pick state follow the preset.
        initImageTool(imageTool, false)
        initFontTool(fontTool)
        initColorPicker(colorPicker)
        applyTextShadow(textShadowTool)
    }

    open fun onBroadcast(context: Context, intent: Intent) {}

    open fun onDataReceived(context: Context, data: Intent) {}

    open fun createIntentFilter(): IntentFilter? = null

    open fun createReceiver(): BroadcastReceiver? {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Checked first, so a receiver that is still registered after teardown does
                // nothing.
                if (isDestroyed) return
                if (context != null && intent != null && widget != null) {
                    // A null context or intent is dropped. Otherwise the intent goes to
                    // onBroadcast, which is empty unless overridden.
                    onBroadcast(context, intent)
                }
            }
        }
    }

    /**
     * The base only stores the callback. Overrides can wrap or forward it, which is why the
     * property setter carries a separate JVM name.
     */
    open fun setListener(callback: EditCallback?) {
        listener = callback
    }

    open fun setPreviewContainers(
        previewContainer2x2: FrameLayout,
        view2x2: View,
        previewContainer4x2: FrameLayout,
        view4x2: View,
    ) {
    }

    /**
     * Null means no padding range is offered for the 2x2 preview unless a subclass overrides this.
     */
    open fun getPaddingRange2x2(): Pair<Array<Int>, Int>? = null

    open fun getPaddingRange4x2(): Pair<Array<Int>, Int>? = null

    var view2x2: View? = null
    var view4x2: View? = null

    /**
     * view2x2 and view4x2 still hold views made by the old widget until createPreview2x2 or
     * createPreview4x2 runs again.
     */
    open fun setWidget(newWidget: BaseWidget) {
        this.widget = newWidget
    }

    open fun createPreview2x2(context: Context, container: FrameLayout?): View? {
        if (isDestroyed) return null
        // Kept so later font, shadow, flip-interval and background edits can be reapplied to this
        // exact view.
        view2x2 = widget.createView2x2(context, container)
        return view2x2
    }

    open fun createPreview4x2(context: Context, container: FrameLayout?): View? {
        if (isDestroyed) return null
        view4x2 = widget.createView4x2(context, container)
        return view4x2
    }

    open fun getStyleLabel(context: Context): String {
        val tool = styleTool
        // The attached style tool's selection wins. styleTextIds is used only when no tool is
        // attached.
        val textIds = if (tool != null) tool.selectedStyleText else styleTextIds
        return when {
            textIds == null -> ""
            textIds.size == 1 -> context.getString(textIds[0])
            // With two or more ids, only Timer gets a label, and only one of its first two ids is
            // used. For example, ids [a, b] give b when useSecondaryDate is false and a when it is
            // true. Any other type gets "".
            textIds.size > 1 -> {
                if (preset.contentType == WidgetType.Timer) {
                    context.getString(
                        textIds[if (!preset.useSecondaryDate) 1 else 0],
                    )
                } else {
                    ""
                }
            }
            else -> ""
        }
    }

    open fun attachToolView(viewType: ViewType?, toolView: EditorPickerView) {
        if (isDestroyed) return
        when {
            viewType == ViewType.VIEW_TYPE_STYLE && toolView is StylePickerView -> {
                styleTool = toolView
                toolView.setOnSelectListener(CompositeListener(this))

                val currentStyle = preset.widgetType
                val items = ArrayList<StylePickerView.StyleItem>()
                val widgetType = this.widgetType
                // In all-types mode these types are listed first, in this order. The remaining
                // types are appended below in their own order, with Constellation left out when
                // the config hides it and Gif added only when flip animation is supported.
                val allTypes = arrayOf(
                    WidgetType.Calendar, WidgetType.Timer, WidgetType.Interactive,
                    WidgetType.Work, WidgetType.Dashboard, WidgetType.Drink,
                    WidgetType.Text, WidgetType.Pixel, WidgetType.Muyu,
                    WidgetType.Release, WidgetType.Clock,
                )

                when (widgetType) {
                    null -> {
                        for (type in allTypes) {
                            // The first buildItems argument is true throughout the all-types list
                            // and false for a single fixed type.
                            items.addAll(StylePickerView.buildItems(true, type))
                        }
                        if (!AppConfig.isConstellationHidden()) {
                            items.addAll(StylePickerView.buildItems(true, WidgetType.Constellation))
                        }
                        items.addAll(StylePickerView.buildItems(true, WidgetType.SCHEDULE))
                        items.addAll(StylePickerView.buildItems(true, WidgetType.Task))
                        items.addAll(StylePickerView.buildItems(true, WidgetType.MimeTec))
                        items.addAll(StylePickerView.buildItems(true, WidgetType.Mood))
                        items.addAll(StylePickerView.buildItems(true, WidgetType.Astronomy))
                        items.addAll(StylePickerView.buildItems(true, WidgetType.HistoryToday))
                        items.addAll(StylePickerView.buildItems(true, WidgetType.Panel))
                        SharedMapHolder.getInstance()
                        items.addAll(StylePickerView.buildItems(true, WidgetType.Shortcut))
                        items.addAll(StylePickerView.buildItems(true, WidgetType.Image))
                        items.addAll(StylePickerView.buildItems(true, WidgetType.Combination))
                        items.addAll(StylePickerView.buildItems(true, WidgetType.LoverAvatar))
                        if (GifWidget.supportsFlipAnimation()) {
                            items.addAll(StylePickerView.buildItems(true, WidgetType.Gif))
                        }
                    }
                    WidgetType.Calendar -> items.addAll(StylePickerView.buildItems(false, WidgetType.Calendar))
                    WidgetType.Timer -> items.addAll(StylePickerView.buildItems(false, WidgetType.Timer))
                    WidgetType.Clock -> items.addAll(StylePickerView.buildItems(false, WidgetType.Clock))
                    WidgetType.Text -> items.addAll(StylePickerView.buildItems(false, WidgetType.Text))
                    WidgetType.Image -> items.addAll(StylePickerView.buildItems(false, WidgetType.Image))
                    WidgetType.Combination -> items.addAll(StylePickerView.buildItems(false, WidgetType.Combination))
                    WidgetType.Constellation -> items.addAll(StylePickerView.buildItems(false, WidgetType.Constellation))
                    WidgetType.LoverAvatar -> items.addAll(StylePickerView.buildItems(false, WidgetType.LoverAvatar))
                    WidgetType.Gif -> items.addAll(StylePickerView.buildItems(false, WidgetType.Gif))
                    WidgetType.SCHEDULE -> items.addAll(StylePickerView.buildItems(false, WidgetType.SCHEDULE))
                    WidgetType.MimeTec -> items.addAll(StylePickerView.buildItems(false, WidgetType.MimeTec))
                    WidgetType.Shortcut -> items.addAll(StylePickerView.buildItems(false, WidgetType.Shortcut))
                    WidgetType.Task -> items.addAll(StylePickerView.buildItems(false, WidgetType.Task))
                    WidgetType.Panel -> items.addAll(StylePickerView.buildItems(false, WidgetType.Panel))
                    WidgetType.Dashboard -> items.addAll(StylePickerView.buildItems(false, WidgetType.Dashboard))
                    WidgetType.Pixel -> items.addAll(StylePickerView.buildItems(false, WidgetType.Pixel))
                    WidgetType.Astronomy -> items.addAll(StylePickerView.buildItems(false, WidgetType.Astronomy))
                    WidgetType.Drink -> items.addAll(StylePickerView.buildItems(false, WidgetType.Drink))
                    WidgetType.HistoryToday -> items.addAll(StylePickerView.buildItems(false, WidgetType.HistoryToday))
                    WidgetType.Mood -> items.addAll(StylePickerView.buildItems(false, WidgetType.Mood))
                    WidgetType.Work -> items.addAll(StylePickerView.buildItems(false, WidgetType.Work))
                    WidgetType.Muyu -> items.addAll(StylePickerView.buildItems(false, WidgetType.Muyu))
                    WidgetType.Interactive -> items.addAll(StylePickerView.buildItems(false, WidgetType.Interactive))
                    WidgetType.Release -> items.addAll(StylePickerView.buildItems(false, WidgetType.Release))
                    else -> {}
                }

                // With no saved style, the first usable entry is picked. For example, [groupA with
                // empty children, groupB with children s1 and s2] skips groupA and selects s1.
                // With a saved style, top-level items are searched before children, and no match
                // gives null.
                val selected = if (currentStyle == null) {
                    // First item that is either a leaf or a group with children; groups select their first child
                    val first = items.firstOrNull { it.children == null || it.children.isNotEmpty() }
                    when {
                        first == null -> null
                        first.children == null -> first
                        else -> first.children[0]
                    }
                } else {
                    items.firstOrNull { it.style == currentStyle }
                        ?: items.flatMap { it.children ?: emptyList() }.firstOrNull { it.style == currentStyle }
                }

                toolView.adapter?.apply {
                    // Group titles are shown only in the all-types list.
                    titleVisible = widgetType == null
                    this.items.clear()
                    this.items.addAll(items)
                    // onTypeChanged fires only when the selection actually changes, and then on a
                    // task posted to the main thread with isSameType false. Re-attaching with the same selection
                    // does nothing.
                    if (selectedItem != selected) {
                        selectedItem = selected
                        val onSelect = selectListener
                        if (onSelect != null && selected != null) {
                            val type = selected.widgetType
                            val style = selected.style
                            // The cast relies on the select listener being the CompositeListener
                            // installed just above. Its host is this editor.
                            val editor = (onSelect as CompositeListener).host
                            // onTypeChanged is posted rather than called inline, so it runs apart
                            // from this attach and after the adapter refresh below has been
                            // requested.
                            TaskExecutor.post {
                                editor.onTypeChanged(type, style, editor.preset.widgetType, false)
                            }
                        }
                    }
                    notifyDataSetChanged()
                }
            }
            viewType == ViewType.VIEW_TYPE_BG_IMAGE && toolView is ImagePickerView -> {
                imageTool = toolView
                toolView.setOnImagePickListener(CallbackAdapter(6, this, toolView))
                // adjustCurrentImage is true on first attach. The preset's saved backgrounds and
                // frame packages are loaded into the picker, and the first background becomes
                // current.
                initImageTool(imageTool, true)
            }
            viewType == ViewType.VIEW_TYPE_FONT && toolView is FontPickView -> {
                fontTool = toolView
                toolView.setFontPickListener(t_2(this, 9))
                // Font downloads are reported through the tracker by the nested listener class.
                fontTool?.setFontDownloadListener(FontDownloadListener())
            }
            viewType == ViewType.VIEW_TYPE_FONT_COLOR && toolView is ColorPickerView -> {
                colorPicker = toolView
                toolView.setOnSelectedColorListener(ColorPickerListener(this))
            }
            viewType == ViewType.VIEW_TYPE_TEXT_SHADOW && toolView is PanelControl -> {
                textShadowTool = toolView
                toolView.setOnTextShadowChangeListener(ActionCallback(this, 10))
            }
            viewType == ViewType.VIEW_TYPE_IMAGES_LOOP_INTERVAL && toolView is LoopIntervalPickView -> {
                intervalTool = toolView
                toolView.setOnIntervalPickedListener(MultiCallback(this, 7))
                // preset.layoutId doubles as the flip interval in milliseconds, and -1 means no
                // loop. The tool opens on the saved value.
                intervalTool?.setIntervalMs(preset.layoutId.toLong())
            }
            viewType == ViewType.VIEW_TYPE_DISPLAY && toolView is DisplaySetView -> {
                // Only the listener is wired here. restoreToolState sets the display checkboxes.
                toolView.setDisplaySettingsChangedListener(CompositeListener(this))
            }
        }
    }

    /**
     * Re-syncs pickers that are already wired, with no new listeners. The style and interval tools
     * are not handled, and the image picker is refreshed without reloading its background list.
     */
    open fun restoreToolState(viewType: ViewType?, toolView: EditorPickerView) {
        if (isDestroyed) return
        when {
            viewType == ViewType.VIEW_TYPE_BG_IMAGE && toolView is ImagePickerView -> {
                imageTool = toolView
                initImageTool(toolView, false)
            }
            viewType == ViewType.VIEW_TYPE_FONT && toolView is FontPickView -> {
                fontTool = toolView
                initFontTool(toolView)
            }
            viewType == ViewType.VIEW_TYPE_FONT_COLOR && toolView is ColorPickerView -> {
                colorPicker = toolView
                initColorPicker(toolView)
            }
            viewType == ViewType.VIEW_TYPE_TEXT_SHADOW && toolView is PanelControl -> {
                textShadowTool = toolView
                applyTextShadow(toolView)
            }
            viewType == ViewType.VIEW_TYPE_DISPLAY && toolView is DisplaySetView -> {
                // Each display checkbox mirrors one preset.hasFlag value: 1 date, 2 week, 4 time,
                // 8 power.
                val hasDate = preset.hasFlag(1)
                val hasWeek = preset.hasFlag(2)
                val hasTime = preset.hasFlag(4)
                val hasPower = preset.hasFlag(8)
                toolView.dateBox.isChecked = hasDate
                toolView.weekBox.isChecked = hasWeek
                toolView.timeBox.isChecked = hasTime
                toolView.powerBox.isChecked = hasPower
            }
        }
    }

    open fun onFontSelected(fontName: String?, fontPackage: String?, isPresetChange: Boolean, fromIncentive: Boolean) {
        if (isDestroyed) return
        // packageName always tracks the current font. selectedPackage changes only on incentive
        // picks, and initFontTool marks a font selected only when the two match.
        preset.packageName = fontPackage
        if (fromIncentive) {
            preset.selectedPackage = fontPackage
        }
        // The typeface is set on the widget first, then reapplied to both previews.
        widget.setTypefaceByName(fontPackage)
        widget.applyTypefaces(view2x2, view4x2)
        // Analytics are sent only when the change counts as a preset change.
        if (isPresetChange) {
            Strings.sendBundleEvent("select_font", fontName ?: "")
            val availableFonts = FontPickView.downloadedFonts
            if (TextUtils.equals(fontName, "default")) {
                val typeName = preset.contentType
                val bundle = Bundle()
                // The value is "default_font~" plus the type name. It becomes "default_font~null"
                // when the preset has no content type.
                bundle.putString("select_def_font", "default_font~" + typeName?.name)
                WidgetEditTracker.logEvent(bundle)
            }
        }
    }

    /**
     * The loop interval tool's pick: kept as the preset's flip interval (-1: no loop), which the
     * previews flip at; several backgrounds can be picked only while it loops.
     */
    fun onIntervalPicked(intervalMs: Int) {
        if (isDestroyed) return
        preset.layoutId = intervalMs
        widget.putFlipInterval(intervalMs)
        widget.applyFlipIntervalsToViews(view2x2, view4x2)
        // Multi-pick is enabled for any value other than -1, including 0.
        imageTool?.setMultiPick(intervalMs != -1)
    }

    open fun onBgImagesSelected(view: ImagePickerView?, images: ArrayList<ImagePickerView.PickItem>?, resetInterval: Boolean, photoFrame: PhotoFramePackage?) {
        if (isDestroyed) return
        // Dropping the interval to -1 turns looping off in the tool, the preset and the widget
        // alike. This keeps them consistent with the single-pick state that a -1 interval implies.
        if (resetInterval) {
            intervalTool?.setIntervalMs(-1L)
            preset.layoutId = -1
            widget.putFlipInterval(-1)
        }

        val bgInfos = ArrayList<BgInfo>()
        val imagePackages = ArrayList<PhotoFramePackage?>()
        var hasTransparentBg = false

        // images must be non-null here, since a null list throws.
        for (item in images!!) {
            // Items of type 5 take the image path of the preset's first existing background, or ""
            // when there is none. They also set hasTransparentBg for tracking.
            if (item.type == 5) {
                hasTransparentBg = true
                val existingBgs: List<BgInfo> = preset.bgInfos ?: emptyList()
                if (item.bgInfo == null) {
                    val path = if (existingBgs.isNotEmpty()) existingBgs[0].imgPath else ""
                    item.bgInfo = BgInfo.createImageBg(path)
                } else {
                    item.bgInfo!!.imgPath = if (existingBgs.isNotEmpty()) existingBgs[0].imgPath else ""
                }
            }
            // Every item must carry a bgInfo by this point. An item of another type without one
            // throws here.
            bgInfos.add(item.bgInfo!!)
            imagePackages.add(item.photoFramePackage)
        }

        // The preset and the widget get the same background list and frame data, and both preview
        // sizes are redrawn from it.
        preset.bgInfos = bgInfos
        widget.setBgs(bgInfos)
        preset.photoFrameId = photoFrame?.name
        @Suppress("UNCHECKED_CAST")
        preset.photoFramePackages = imagePackages as List<PhotoFramePackage>
        widget.setFrameName(photoFrame?.name)
        widget.setFramePackages(imagePackages as List<PhotoFramePackage>)
        widget.applyBackgrounds(WidgetSize.SIZE_2X2, view2x2)
        widget.applyBackgrounds(WidgetSize.SIZE_4X2, view4x2)

        // Tracked once per call, however many type-5 items were picked.
        if (hasTransparentBg) {
            WidgetEditTracker.trackDefaultBackground(preset.contentType)
        }

        // Sent only after both previews show the new backgrounds.
        listener?.onRatioPickerToggle()
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (isDestroyed) return
        // Only request 17 with RESULT_OK and data is handled. Any other result is ignored.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            val currentImageTool = imageTool
            if (currentImageTool != null && uri != null) {
                val imagePath = uri.path
                // A path equal to the picker's transparent background path is skipped, as are null
                // and empty paths.
                if (imagePath != null && !TextUtils.isEmpty(imagePath) && !TextUtils.equals(imagePath, currentImageTool.transparentBg.imgPath)) {
                    val pickItem = ImagePickerView.PickItem()
                    pickItem.bgInfo = BgInfo.createImageBg(imagePath, false)
                    pickItem.type = 2
                    pickItem.removable = false
                    // Paths under /CropImage/ are also recorded in the picker's cropImagePaths.
                    if (imagePath.contains("/CropImage/")) {
                        currentImageTool.cropImagePaths.add(imagePath)
                    }
                    // The image is only appended to the picker's list, as a non-removable type-2
                    // item. The preset and the widget change only when the picker later reports a
                    // selection.
                    currentImageTool.adapter.addItems(pickItem)
                }
            }
        }
    }

    open fun onShadowChanged(hasShadow: Boolean, shadowLayer: ShadowLayer?) {
        if (isDestroyed) return
        // The shadow is stored, applied to the widget, and reapplied to both previews before the
        // event is logged under a key that says whether a shadow is on.
        preset.shadow = shadowLayer
        widget.setShadowAll(shadowLayer)
        widget.applyShadows(view2x2, view4x2)
        val bundle = Bundle()
        val typeName = WidgetEditTracker.getWidgetTypeName(preset, false, false)
        if (hasShadow) {
            bundle.putString("click_has_shadow_btn", typeName)
        } else {
            bundle.putString("click_not_shadow_btn", typeName)
        }
        WidgetEditTracker.logEvent(bundle)
    }

    open fun setCallback(context: Context, callback: WidgetState?) {
        presetCallback = callback
    }

    /**
     * Only the style and font adapters are refreshed.
     */
    open fun refreshAdapters() {
        if (isDestroyed) return
        styleTool?.let { it.adapter.notifyDataSetChanged() }
        fontTool?.let { it.adapter.notifyDataSetChanged() }
    }

    open fun savePreset(context: Context): Pair<WidgetData, WidgetData>? {
        if (isDestroyed) return null
        var id = preset.timestamp
        // preset.timestamp serves as the row id. Above 0, the existing row is updated and a reset
        // broadcast is sent for that id. Otherwise createTime is stamped and the id returned by
        // insert is kept. For example, timestamp 0 and an insert that returns 42 leave timestamp
        // at 42, so the next save updates that row.
        if (id > 0L) {
            DBDataManager.getDatabase(context).getWidgetPresetDao().updateAll(preset)
            WidgetHelper.sendResetBroadcast(context, preset.timestamp)
        } else {
            preset.createTime = Date()
            id = DBDataManager.getDatabase(context).getWidgetPresetDao().insert(preset)
        }
        preset.timestamp = id
        // Both halves of the pair are the same preset object.
        return Pair(preset, preset)
    }

    open fun initColorPicker(view: ColorPickerView?) {
        if (isDestroyed) return
        // The color picker gets every registered palette, with preset.style as its current choice.
        view?.updateColors(PaletteRegistry.getInstance().palettes, false, preset.style)
    }

    open fun initFontTool(view: FontPickView?) {
        if (isDestroyed) return
        if (view != null) {
            view.setDefaultItemVisible(false)
            val font: String? = preset.packageName
            val fontFromIncentive: String? = preset.selectedPackage
            // True only when both font names are non-empty and equal. For example, packageName "x"
            // with a null selectedPackage gives false.
            val isSelected = !TextUtils.isEmpty(font) &&
                !TextUtils.isEmpty(fontFromIncentive) &&
                TextUtils.equals(font, fontFromIncentive)
            view.selectFont(preset.packageName, isSelected)
        }
    }

    open fun initImageTool(view: ImagePickerView?, adjustCurrentImage: Boolean) {
        if (isDestroyed) return
        if (view != null) {
            if (adjustCurrentImage) {
                val bgInfos: List<BgInfo> = preset.bgInfos ?: emptyList()
                view.addBgInfos(bgInfos, preset.photoFramePackages)
                view.setCurrentImage(if (bgInfos.isNotEmpty()) bgInfos[0] else null)
            }

            val widgetType = preset.contentType
            // Types other than Image and PhotoFrame get no photo frame, a visible "none" option
            // backed by the bundled transparent asset, and no default background.
            if (widgetType != WidgetType.Image && widgetType != WidgetType.PhotoFrame) {
                view.setSelectedPhotoFrame(null)
                view.setNoneImagePath("file:///android_asset/bg/transparent.png")
                view.setNoneBgVisible(true)
                view.setDefaultBgVisible(false)
                view.setWithPhotoFrame(false)
            }

            // This mirrors onIntervalPicked: -1 means single pick, and any other value means
            // multi-pick.
            if (preset.layoutId == -1) {
                view.setMultiPick(false)
            } else {
                view.setMultiPick(true)
            }
        }
    }

    fun applyTextShadow(view: PanelControl?) {
        if (isDestroyed) return
        view?.setHasTextShadow(preset.shadow)
    }

    /**
     * Start and success log the same key. Failure logs a key that includes the font name, holding
     * the exception message, which may be null.
     */
    class FontDownloadListener : FontPickView.FontDownloadListener {
        override fun onDownloadStart(fontName: String) {
            val bundle = Bundle()
            bundle.putString("download_font", fontName)
            WidgetEditTracker.logEvent(bundle)
        }

        override fun onDownloadSuccess(fontName: String, fontPath: String) {
            val bundle = Bundle()
            bundle.putString("download_font", fontName)
            WidgetEditTracker.logEvent(bundle)
        }

        override fun onDownloadFailure(fontName: String, exception: RuntimeException) {
            val messageStr = exception.message
            val bundle = Bundle()
            bundle.putString("download_font_$fontName", messageStr)
            WidgetEditTracker.logEvent(bundle)
        }
    }
}
