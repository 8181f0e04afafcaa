/*
 * Holds the in-memory list of built-in templates and builds image templates whose every picture
 * field points at a bundled asset. Lookups by id search the same list that getTemplates exposes.
 */
package defaults

import android.content.Context
import app.cache.WidgetTemplateDao
import app.model.WidgetState
import app.model2.WidgetStyle
import app.model2.WidgetType

/**
 * The templates built into the app. They have negative ids (-2, -3, -4 ...) so they never clash
 * with the server's templates, and their images are assets under bg/.
 */
object DefaultTemplates {

    /**
     * getTemplates returns this very list, not a copy, so whatever is added through it is what
     * byId searches.
     */
    private val templates = ArrayList<WidgetState>()

    /** The template table's dao, fetched once by the splash and reused. */
    @JvmStatic
    var dao: WidgetTemplateDao? = null

    @JvmStatic
    fun getTemplates(): MutableList<WidgetState> = templates

    /**
     * An image template named key whose pictures are the given assets (the first the large one,
     * the last the small one).
     */
    @JvmStatic
    fun createTemplate(context: Context?, id: Long, key: String, images: Array<String>): WidgetState {
        val template = WidgetState()
        template.widgetId = id
        template.key = key
        template.widgetType = WidgetType.Image
        template.setTemplate(WidgetStyle.Image_Default)
        // With a single name, first and last are the same asset, so the large and small pictures
        // match; an empty array throws NoSuchElementException.
        val large = assetPath(images.first())
        val small = assetPath(images.last())
        template.imageUrl = large
        template.bgImage = large
        template.backgroundImage = large
        template.previewImage = large
        template.thumbImage = small
        return template
    }

    /** The built-in template with this id, or null. */
    @JvmStatic
    fun byId(id: Long): WidgetState? = templates.firstOrNull { it.widgetId == id }

    /**
     * The name gets the bg folder prefix and a .png extension, so a name already ending in .png
     * would end up with it twice.
     */
    private fun assetPath(name: String) = "file:///android_asset/bg/$name.png"
}
