/*
 * Drives the editing tools of a task widget on top of PresetEditor. The tool list is chosen per
 * size level, and the click-to-edit and sticker-colour tools are captured as they are attached so
 * they can be refilled later. On a type change the new type is written into the preset, and a
 * preset with a zero timestamp is seeded with a default background and card colour. The preview is
 * then refreshed and every tool is re-initialised from the preset. A broadcast with
 * action_task_edit_notify redraws the task cards in the 2x2 and 4x2 previews.
 */
package com.telnerex.magicwidgets.edit.task

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.task.ui.CardColorListener
import app.task.widget.TaskWidgetView
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.picker.EditorPickerView
import app.widget.picker.ImagePickerView
import app.widget.picker.ScheduleItemView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import com.telnerex.magicwidgets.module.task.TaskCardInfo
import gradient.GradientSpec
import gradient.PaletteRegistry
import widget3.WidgetSize

class TaskWidgetEditor(widget: TaskWidgetView, preset: WidgetData, isRecreate: Boolean) :
    PresetEditor(widget, preset, isRecreate) {

    /**
     * Set in attachToolView so that onTypeChanged can refill the tool later; it stays null until a
     * ScheduleItemView is attached for VIEW_TYPE_CLICK_TO_EDIT.
     */
    var clickToEditView: ScheduleItemView? = null
    /**
     * Set in attachToolView. While it is null, applyCardBackground does nothing for it.
     */
    var stickerColorPicker: ColorPickerView? = null

    val taskWidget: TaskWidgetView
        get() = widget as TaskWidgetView

    /**
     * Holds the same list object that populateViewTypes filled, not a copy.
     */
    var viewTypes: ArrayList<ViewType>? = null

    /**
     * Only one action is registered, and it is the only action onBroadcast reacts to.
     */
    override fun createIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_task_edit_notify")
        return intentFilter
    }

    /**
     * Each preview view that exists gets its cards redrawn at its own size, and a null preview is
     * skipped. Nothing happens unless the widget is a TaskWidgetView.
     */
    override fun onBroadcast(context: Context, intent: Intent) {
        val widget = widget
        if (widget is TaskWidgetView &&
            TextUtils.equals(intent.action, "action_task_edit_notify")
        ) {
            view2x2?.let { widget.refreshCards(it, WidgetSize.SIZE_2X2) }
            view4x2?.let { widget.refreshCards(it, WidgetSize.SIZE_4X2) }
        }
    }

    /**
     * Every task widget gets the four base tools in this order. The sticker colour tool is added
     * only when the size type's level is 1 or more, so a null sizeType or level 0 leaves it out.
     */
    override fun populateViewTypes(list: ArrayList<ViewType>, widgetType: WidgetStyle?, widgetSubtype: WidgetStyle?) {
        this.viewTypes = list

        list.add(ViewType.VIEW_TYPE_BG_IMAGE)
        list.add(ViewType.VIEW_TYPE_CLICK_TO_EDIT)
        list.add(ViewType.VIEW_TYPE_FONT)
        list.add(ViewType.VIEW_TYPE_FONT_COLOR)

        widget.sizeType?.let {
            if (it.level >= 1) {
                list.add(ViewType.VIEW_TYPE_STICKER_COLOR)
            }
        }
    }

    /**
     * The base class attaches the tool first. The sticker picker also gets its title and a
     * CardColorListener bound to this editor, so colour picks reach the editor.
     */
    override fun attachToolView(viewType: ViewType?, toolView: EditorPickerView) {
        super.attachToolView(viewType, toolView)
        if (viewType == ViewType.VIEW_TYPE_CLICK_TO_EDIT && toolView is ScheduleItemView) {
            clickToEditView = toolView
            return
        }
        if (viewType == ViewType.VIEW_TYPE_STICKER_COLOR && toolView is ColorPickerView) {
            stickerColorPicker = toolView
            stickerColorPicker?.let {
                it.setTitle(R.string.mw_sticker_color)
                it.setOnSelectedColorListener(CardColorListener(this))
            }
        }
    }

    /**
     * After the base restore, the click-to-edit tool gets its content again. The sticker branch
     * fills stickerColorPicker, the picker kept by attachToolView.
     */
    override fun restoreToolState(viewType: ViewType?, toolView: EditorPickerView) {
        super.restoreToolState(viewType, toolView)
        if (viewType == ViewType.VIEW_TYPE_CLICK_TO_EDIT && toolView is ScheduleItemView) {
            configureJumpView(toolView)
            return
        }
        if (viewType == ViewType.VIEW_TYPE_STICKER_COLOR && toolView is ColorPickerView) {
            applyCardBackground(stickerColorPicker)
        }
    }

    /**
     * The order matters: the type is stored, the data change is reported, defaults are seeded, and
     * then the preview is refreshed, so the renderer sees the seeded values.
     */
    override fun onTypeChanged(widgetType: WidgetType?, widgetSubtype: WidgetStyle?, layoutId: WidgetStyle?, clickToEdit: Boolean) {
        val preset = preset
        preset.contentType = widgetType
        preset.widgetType = widgetSubtype

        // Preset fields for the new type are changed between onWidgetDataChanged and
        // refreshRendererAndPreview.
        listener?.onWidgetDataChanged()

        // Defaults are seeded only for a task preset whose timestamp is 0. For example, Task_Seven
        // gets the task/7/bg.png asset image, while any other style gets a colour background
        // looked up by its colorId. Outside the three image styles, widgetSubtype must not be
        // null.
        if (preset.contentType == WidgetType.Task && preset.timestamp == 0L) {
            // Styles six to eight ship with an image background, the others use a palette colour
            if (widgetSubtype == WidgetStyle.Task_Six) {
                preset.bgInfos = mutableListOf(BgInfo.createImageBg("file:///android_asset/task/6/bg.png"))
            } else if (widgetSubtype == WidgetStyle.Task_Seven) {
                preset.bgInfos = mutableListOf(BgInfo.createImageBg("file:///android_asset/task/7/bg.png"))
            } else if (widgetSubtype == WidgetStyle.Task_Eight) {
                preset.bgInfos = mutableListOf(BgInfo.createImageBg("file:///android_asset/task/8/bg.png"))
            } else {
                preset.bgInfos = mutableListOf(
                    BgInfo.createColorBg(
                        PaletteRegistry.getInstance().getById(widgetSubtype!!.colorId)
                    )
                )

                // A style with a level above 0 also gets a card background, with the level itself
                // used as the palette id. A TaskCardInfo is created first if the extra lacks one,
                // and preset.extra must not be null here.
                if (widgetSubtype.level > 0) {
                    val presetExtra = preset.extra!!
                    if (presetExtra.taskCardInfo == null) {
                        presetExtra.taskCardInfo = TaskCardInfo()
                    }
                    presetExtra.taskCardInfo.cardBg = PaletteRegistry.getInstance().getById(widgetSubtype.level)
                }
            }
            // Every seeded task preset is reset to the black gradient, whatever background it was
            // given.
            preset.style = GradientSpec.BLACK
        }

        listener?.refreshRendererAndPreview()
        // The type change is reported only when clickToEdit is true.
        if (clickToEdit) {
            listener?.onWidgetTypeChanged()
        }

        // The tools are re-initialised after the preview refresh so that they read the values just
        // written. Reset is false, so the image tool does not add the preset's background list
        // again.
        initImageTool(imageTool, false)
        configureJumpView(clickToEditView)
        initFontTool(fontTool)
        initColorPicker(colorPicker)
        applyCardBackground(stickerColorPicker)
    }

    /**
     * Gives the tool its fixed title, text and icon, then invalidates it so it redraws. A null
     * view is ignored.
     */
    fun configureJumpView(scheduleItemView: ScheduleItemView?) {
        scheduleItemView?.let {
            it.setTitle(R.string.mw_task_management)
            it.setText(R.string.mw_task)
            it.setDrawableResId(R.drawable.mw_schedule_manage_icon)
            // Jumping opens TaskListActivity from the tool's own context.
            it.setOnJumpListener { _ ->
                it.context.startActivity(Intent(it.context, TaskListActivity::class.java))
            }
            it.invalidate()
            return
        }
    }

    /**
     * Shows every registered palette in the picker and marks the preset's current card background
     * as selected. The selection is null when the extra or its TaskCardInfo is absent.
     */
    fun applyCardBackground(colorPickerView: ColorPickerView?) {
        val gradientSpec: GradientSpec? = preset.extra?.taskCardInfo?.cardBg
        if (colorPickerView != null) {
            colorPickerView.updateColors(PaletteRegistry.getInstance().palettes, false, gradientSpec)
        }
    }

    /**
     * With reset true, the picker first receives the preset's backgrounds and photo frame
     * packages, and the first background is selected; an empty or null list selects nothing.
     */
    override fun initImageTool(imagePickerView: ImagePickerView?, reset: Boolean) {
        val data = preset
        if (imagePickerView != null) {
            if (reset) {
                val bgInfos = (data.bgInfos ?: emptyList())
                imagePickerView.addBgInfos(bgInfos, data.photoFramePackages)
                imagePickerView.setCurrentImage(if (bgInfos.isNotEmpty()) bgInfos[0] else null)
            }

            // For any content other than Image or PhotoFrame, photo frames are cleared and the
            // transparent asset becomes the "none" choice. Styles six to eight also get their
            // first background image added.
            if (data.contentType != WidgetType.Image && data.contentType != WidgetType.PhotoFrame) {
                imagePickerView.setSelectedPhotoFrame(null)
                imagePickerView.setNoneImagePath("file:///android_asset/bg/transparent.png")
                imagePickerView.setNoneBgVisible(true)
                imagePickerView.setDefaultBgVisible(false)
                if (data.widgetType == WidgetStyle.Task_Six || data.widgetType == WidgetStyle.Task_Seven || data.widgetType == WidgetStyle.Task_Eight) {
                    val bgInfos2 = (data.bgInfos ?: emptyList())
                    if (bgInfos2.isNotEmpty()) {
                        imagePickerView.addImageBg(bgInfos2[0].imgPath)
                    }
                }
                imagePickerView.setWithPhotoFrame(false)
            }

            // Other task styles whose first background colour has a type above 0 get that colour
            // added as a type 2 pick item.
            if (data.contentType == WidgetType.Task &&
                (data.widgetType != WidgetStyle.Task_Six && data.widgetType != WidgetStyle.Task_Seven && data.widgetType != WidgetStyle.Task_Eight)
            ) {
                val bgInfos3 = (data.bgInfos ?: emptyList())
                if (bgInfos3.isNotEmpty()) {
                    val bgColor = bgInfos3[0].bgColor
                    if (bgColor != null && bgColor.type > 0) {
                        val pickItem = ImagePickerView.PickItem()
                        pickItem.bgInfo = BgInfo.createColorBg(bgColor)
                        pickItem.type = 2
                        imagePickerView.adapter.addItems(pickItem)
                    }
                }
            }

            // Multi-pick is turned off only when layoutId is -1; any other value turns it on.
            if (data.layoutId == -1) {
                imagePickerView.setMultiPick(false)
            } else {
                imagePickerView.setMultiPick(true)
            }
        }
    }
}
