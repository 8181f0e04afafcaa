package app.gobbler

import android.graphics.Bitmap

/**
 * As an object, these lazily created maps are one instance shared by every caller.
 */
object GobblerCache : GobblerBase() {
    val stateMap: MutableMap<String, Bitmap?> by lazy { mutableMapOf() }
    val textMap: MutableMap<String, Bitmap?> by lazy { mutableMapOf() }
    val imageMap: MutableMap<String, Bitmap?> by lazy { mutableMapOf() }
}
