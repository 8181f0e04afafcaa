/*
 * Turns an index into one Runnable action, and 26 is the only index it knows.
 */
package common

import android.content.Context
import preset.task.WidgetTask

/**
 * The splash's startup runnables, chosen by index; target and context are what that index needs.
 */
class IndexedRunnable(private val index: Int, private val target: Any?, private val context: Context?) : Runnable {

    override fun run() {
        // Any other index throws when run, and a wrong target type or a null context fails there
        // too.
        when (index) {
            // A startup task that runs in the background.
            26 -> (target as WidgetTask).run(context!!)
            else -> throw IllegalArgumentException("unknown index $index")
        }
    }
}
