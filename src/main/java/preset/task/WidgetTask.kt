package preset.task

import android.content.Context
import app.base.MagicWidgetPrefs

/**
 * One data fix the splash runs at start (startup.WidgetTaskRegistry), only while isEnabled says
 * the stored data still needs it.
 */
abstract class WidgetTask {

    abstract val id: String

    abstract fun run(context: Context)

    abstract fun isEnabled(context: Context): Boolean

    /**
     * Records that the task ran to its end, under "k_w_t_" and its id.
     */
    fun markFinished(context: Context) {
        MagicWidgetPrefs.getInstance(context).putBoolean("k_w_t_$id", true)
    }
}
