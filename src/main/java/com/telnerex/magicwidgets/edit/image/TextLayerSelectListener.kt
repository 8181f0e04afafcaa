/*
 * Handles a tap on a store text layer. A layer that is neither edited nor holding a textLayer goes
 * to a TextLayerStore.TextLayerDownloadTask on TaskExecutor, with a callback chain built on the
 * activity. Any other layer makes the activity return its createdTime as a RESULT_OK result,
 * finish, and log the layer name.
 */
package com.telnerex.magicwidgets.edit.image

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.model.WidgetTextLayer
import executor.TaskExecutor
import app.widget.edit.WidgetEditTracker
import app.widget.editor.TextLayerStoreCallback
import app.widget.render.TextLayerListenerDelegate
import app.widget.render.TextLayerStore

class TextLayerSelectListener(private val activity: TextLayerStoreActivity) :
    TextLayerStoreActivity.OnTemplateClickListener {

    override fun onSelect(layer: WidgetTextLayer) {
        // layer not available locally yet: fetch it first
        if (!layer.edited && layer.textLayer == null) {
            TaskExecutor.execute(
                TextLayerStore.TextLayerDownloadTask(
                    activity,
                    layer,
                    TextLayerListenerDelegate(TextLayerStoreCallback(activity))
                )
            )
            // Returning here keeps the store open and sets no result.
            return
        }

        activity.setResult(
            Activity.RESULT_OK,
            Intent().apply { putExtra("extra_layer_id", layer.createdTime) })
        activity.finish()

        val name = layer.textLayer?.name
        Bundle().apply {
            putString(
                "click_text_model_in_store",
                if (TextUtils.isEmpty(name)) "unknow" else name
            )
        }.run {
            WidgetEditTracker.logEvent(this)
        }
    }
}
