/*
 * Handles the outcome of loading a text layer template for TextLayerStoreActivity. onComplete
 * shows the loading view. A successful load returns the template's createdTime as extra_layer_id
 * with RESULT_OK and finishes the activity. A failure hides the loader and shows a network error
 * toast.
 */
package app.widget.editor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import app.model.WidgetTextLayer
import app.widget.edit.WidgetEditTracker
import app.widget.render.RenderCallback
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.image.TextLayerStoreActivity

class TextLayerStoreCallback(
    private val onTextEditRequested: TextLayerStoreActivity
) : RenderCallback {
    override fun onComplete() {
        onTextEditRequested.loadingView?.show()
    }

    override fun onLoaded(textLayerTemplate: WidgetTextLayer) {
        onTextEditRequested.loadingView?.hideDelayed()
        val intent = Intent().apply {
            putExtra(
                "extra_layer_id",
                textLayerTemplate.createdTime
            )
        }

        onTextEditRequested.apply {
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // A template with a null or empty title is logged as unknow.
        val name: String? = textLayerTemplate.title
        val bundle = Bundle().apply {
            putString("click_text_model_in_store", if(TextUtils.isEmpty(name)) "unknow" else name)
        }
        WidgetEditTracker.logEvent(bundle)
    }

    override fun onFailure(exception: Throwable?) {
        onTextEditRequested.loadingView?.hideDelayed()
        Toast.makeText(onTextEditRequested, R.string.mw_download_fail_check_network, Toast.LENGTH_SHORT)
            .show()
    }

}
