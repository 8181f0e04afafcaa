/*
 * Builds preset keys by joining a widget's content type name and widget type value with an
 * underscore.
 */
package app.config

import android.graphics.Bitmap
import app.model.WidgetData

object PresetKeys {

    fun presetKey(widgetPreset: WidgetData): String {
        return "${widgetPreset.contentType?.name}_${widgetPreset.widgetType?.value}"
    }

    const val DEFAULT_INDEX = 0

    init {
        val format = Bitmap.CompressFormat.PNG
    }
}
