/*
 * A contract for code that redraws one home-screen widget from its id and its options.
 */
package widget3

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle

/** Updates home-screen widgets one id at a time (app.constellation2.ContentLoadTask, job 1). */
interface WidgetUpdater {
    fun updateWidget(context: Context, manager: AppWidgetManager, appWidgetId: Int, options: Bundle)

    /**
     * flag is a compile-time constant, so Java reads it as a static field of WidgetUpdater.
     */
    companion object {
        /** No update flag is set. */
        const val flag = 0
    }
}
