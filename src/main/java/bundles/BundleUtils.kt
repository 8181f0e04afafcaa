/*
 * Delegates bundle building to Strings.toBundle, and @JvmStatic lets Java call it as a static
 * method.
 */
package bundles

import android.os.Bundle
import app.bundle.Strings

/**
 * The event bundles of the friends page: one key and one value each.
 */
object BundleUtils {
    @JvmStatic
    fun create(key: String, value: String): Bundle = Strings.toBundle(key, value)
}
