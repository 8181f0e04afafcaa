/*
 * Adapts a two-argument RemoteViews result to RemoteViewsUpdater by adding the owner's current
 * elementStyle.
 */
package suit.ios

import android.content.Context
import android.widget.RemoteViews

class WidgetInvokeAdapter(
    private val callback: RemoteViewsUpdater,
    private val owner: MelneTixBase
) : (Context, RemoteViews) -> Unit {

    override fun invoke(context: Context, views: RemoteViews) {
        callback(context, owner.elementStyle, views)
    }

}
