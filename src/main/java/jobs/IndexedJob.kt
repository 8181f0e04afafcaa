/*
 * Runs one job, chosen by index, against target, which must be of the type that index expects;
 * only index 11 is handled, and any other index throws when the job runs.
 */
package jobs

import com.telnerex.magicwidgets.provider.WidgetUseSetActivity

/**
 * The friends observers' posted jobs, chosen by index.
 */
class IndexedJob(private val target: Any?, private val index: Int) : Runnable {

    override fun run() {
        when (index) {
            // The presets list of the use-set page is shown: its loading view goes away.
            11 -> (target as WidgetUseSetActivity).loadingController.dismiss()
            else -> throw IllegalArgumentException("unknown index $index")
        }
    }
}
