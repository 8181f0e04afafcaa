/*
 * Adapts the widget's update callback to CompletionListener, passing along the views captured at
 * construction.
 */
package app.widget.suit3

import android.content.Context
import android.widget.RemoteViews

class RemoteViewsCallback(
    private val updater: (Context, RemoteViews) -> Unit,
    private val views: RemoteViews
) : MelneTixProvider2.CompletionListener {

    override fun onFinished(context: Context) {
        updater(context, views)
    }
}
