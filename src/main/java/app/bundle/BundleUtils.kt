/*
 * A @JvmStatic wrapper, so Java callers can build a one-pair bundle as BundleUtils.bundleOf.
 */
package app.bundle

import android.os.Bundle

/**
 * One-pair event bundles (the same as Strings.toBundle).
 */
object BundleUtils {

    @JvmStatic
    fun bundleOf(key: String, value: String): Bundle = Strings.toBundle(key, value)
}
