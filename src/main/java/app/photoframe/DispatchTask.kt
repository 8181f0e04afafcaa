/*
 * Performs one action selected by kind, casting target and argument to that kind's types:
 * reporting an unzip failure to a download callback, showing a bitmap, sizing a placeholder text
 * to a widget's scaled preview, or reporting an import error to the presets screen and analytics.
 * Wrong types throw ClassCastException.
 */
package app.photoframe

import android.graphics.Bitmap
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.main.Analytics
import app.preset.PresetsFragment
import app.preset.PresetsPermissionCallback
import app.widget.MelneTix
import analytics2.WidgetImporter
import com.telnerex.magicwidgets.R.id as ResIds
import com.telnerex.magicwidgets.module.photoframe.data.PackageDownloadCallback
import com.telnerex.magicwidgets.tools.ExceptionUtil
import retrofit2.Call as ApiCall

class DispatchTask(
    val kind: Int, val target: Any?, val argument: Any?
) : Runnable {

    override fun run() {
        // Kinds 0 to 3 have their own branches; any other value throws.
        when (this.kind) {

            0 -> {
                val callback = this.target as PackageDownloadCallback
                // The failure is always reported with this call as an UnZipFailedException,
                // whatever the call's own outcome.
                @Suppress("UNCHECKED_CAST") val call = this.argument as ApiCall<okhttp3.ResponseBody>
                callback.onFailure(
                    call, ExceptionUtil.UnZipFailedException("UnZip file error")
                )
            }

            1 -> {
                val view = this.target as ImageView
                val image = this.argument as Bitmap
                view.setImageBitmap(image)
            }

            2 -> {
                val container = this.target as View
                val widget = this.argument as MelneTix
                val width = container.width * widget.scale
                // Height keeps the preview's aspect ratio at the scaled width, plus one: container
                // 400 wide, scale 0.5, preview 600 by 300 gives width 200 and height 300*200/600+1
                // = 101.
                val height = widget.style.preview.height * width / widget.style.preview.width + 1
                val placeholder: TextView? = container.findViewById(ResIds.mw_bg_txt_place)
                if (placeholder != null) {
                    placeholder.layoutParams?.width = width.toInt()
                    placeholder.layoutParams?.height = height.toInt()
                    placeholder.setWidth(width.toInt())
                    placeholder.setHeight(height.toInt())
                }
            }

            3 -> {
                val err = this.argument as Exception?
                val listener = WidgetImporter.listener
                // With no listener set, errors are dropped, and a null err reports nothing either.
                if (listener != null) {
                    if (err != null) {
                        val reason =
                            if (err is ExceptionUtil.ImportFailedException) err.code else -1
                        // The listener must be a PresetsPermissionCallback, otherwise this cast
                        // throws.
                        PresetsFragment.showImportFailure(
                            (listener as PresetsPermissionCallback).fragment, reason
                        )
                        Analytics.logImportError(reason)
                    }
                }
            }

            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
