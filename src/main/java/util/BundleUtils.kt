/*
 * Builds a Bundle holding one string pair by delegating to Strings.toBundle.
 */
package util

import android.os.Bundle
import app.bundle.Strings

/**
 * One-pair event bundles (the same as Strings.toBundle).
 */
object BundleUtils {

    @JvmStatic
    fun of(key: String, value: String): Bundle = Strings.toBundle(key, value)
}
