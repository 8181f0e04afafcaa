/*
 * Preset editor for the GIF widget that offers only the GIF tool. attachToolView wires a
 * GifPickView so that a pick writes its paths and frame map into preset, pushes the frames into
 * the widget, redraws both the 2x2 and 4x2 previews, and notifies the edit activity.
 * restoreToolState works the other way: it rebuilds picker items from preset.gifPaths and marks
 * the one matching the selected background.
 */
package com.telnerex.magicwidgets.edit.gif

import android.net.Uri
import android.text.TextUtils
import android.util.Pair
import app.model.WidgetData
import app.model2.WidgetStyle
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.gif.GifWidget
import app.widget.picker.EditorPickerView
import app.widget.picker.GifPickView
import com.telnerex.magicwidgets.edit.WidgetEditActivity.EditCallbacks
import widget3.WidgetSize

class GifToolEditor(widget: GifWidget, preset: WidgetData, isEditMode: Boolean) :
    PresetEditor(widget, preset, isEditMode) {
    override fun populateViewTypes(
        types: ArrayList<ViewType>,
        preset2x2: WidgetStyle?,
        preset4x2: WidgetStyle?
    ) {
        types.add(ViewType.VIEW_TYPE_GIF)
    }

    override fun attachToolView(viewType: ViewType?, toolView: EditorPickerView) {
        if (toolView is GifPickView) {
            toolView.setOnGifPickListener { grouped, imagePaths, groupKey ->
                if (grouped == null || TextUtils.isEmpty(groupKey)) {
                    return@setOnGifPickListener
                }
                // The group key becomes the single selected background path. The same list and map
                // go to the widget as a Pair, keeping preset and widget in step.
                val selectedGif = listOf(groupKey!!)
                preset.gifPaths = imagePaths
                preset.bgPaths = selectedGif
                preset.bgPathMap = grouped
                (widget as GifWidget).putFrames(Pair.create(selectedGif, grouped))
                widget.applyBackgrounds(WidgetSize.SIZE_2X2, view2x2)
                widget.applyBackgrounds(WidgetSize.SIZE_4X2, view4x2)
                if (listener != null) {
                    // The listener must be an EditCallbacks, otherwise the cast throws
                    // ClassCastException.
                    val callbacks = listener as EditCallbacks
                    callbacks.onPresetChanged()
                }
            }
        }
    }

    override fun restoreToolState(viewType: ViewType?, toolView: EditorPickerView) {
        if (toolView is GifPickView) {
            val gifPaths = preset.gifPaths ?: emptyList()
            val selectedGif = preset.bgPaths ?: emptyList()
            val gifFrames = preset.getBgPathMap()
            // 获取地址
            val gifPath = if (!selectedGif.isEmpty()) selectedGif[0] else "file:///android_asset/bg/gif_default.gif"
            if (!gifPaths.isEmpty()) {
                var currentItem: GifPickView.GifItem? = null
                val gifItemArr = arrayOfNulls<GifPickView.GifItem>(gifPaths.size)
                for (i in gifPaths.indices) {
                    val gifItemPath = gifPaths[i]
                    // A null path leaves a null slot rather than being dropped, so array positions
                    // stay aligned with gifPaths.
                    if (gifItemPath != null) {
                        gifItemArr[i] = toolView.GifItem()
                        gifItemArr[i]!!.path = gifItemPath
                        gifItemArr[i]!!.uri = Uri.parse(gifItemPath)
                        gifItemArr[i]!!.type = 1
                    }
                    // If several entries equal gifPath, the last one becomes currentItem. If none
                    // match, it stays null.
                    if (TextUtils.equals(gifItemPath, gifPath)) {
                        currentItem = gifItemArr[i]
                    }
                }
                // 选中后刷新
                toolView.gifAdapter.addItems(currentItem, *gifItemArr)
            }
            // Frames are set even when gifPaths is empty and no items were added.
            toolView.setGifFrames(gifFrames)
        }
    }
}
