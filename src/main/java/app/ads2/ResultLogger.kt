/*
 * Logs only when success is true and logging is enabled; failures produce nothing.
 */
package app.ads2

import android.util.Log

object ResultLogger : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success && AdjustTracker.isLogEnabled()) {
            Log.e("bingo", "tir u s")
        }
    }
}
