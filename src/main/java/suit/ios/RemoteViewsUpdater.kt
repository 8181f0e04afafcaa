/*
 * Wraps a callback so that each result is first placed into a parent RemoteViews. It clears the
 * owner's widget container, adds the new views when they are not null, then forwards the same
 * arguments to the wrapped callback.
 */
package suit.ios

import android.content.Context
import android.widget.RemoteViews

class RemoteViewsUpdater(
    private val remoteViews: RemoteViews,
    private val owner: SuitElement,
    private val callback: (Context, SuitElement2, RemoteViews?) -> Unit
) : (Context, SuitElement2, RemoteViews?) -> Unit {

    override fun invoke(context: Context, eleType: SuitElement2, views: RemoteViews?) {
        remoteViews.removeAllViews(owner.getWidgetContainerId())
        views?.also { remoteViews.addView(owner.getWidgetContainerId(), it) }
        callback(context, eleType, views)
    }

}
