/*
 * Holds a single static helper that reads the system resources' configuration.
 */
package common

import android.content.res.Resources
import java.util.Locale

/**
 * Small helpers about the device.
 */
object AppUtils {
    /**
     * The system's first locale (not the app's chosen language): the widget update compares it
     * with the one of the last render to redraw after a system language change.
     */
    @JvmStatic
    fun getLocale(): Locale {
        val locales = Resources.getSystem().configuration.locales
        // An empty system list falls back to the process default locale instead of indexing past
        // the end.
        return if (locales.isEmpty) Locale.getDefault() else locales[0]
    }
}
