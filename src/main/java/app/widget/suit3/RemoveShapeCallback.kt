/*
 * Counts rendering down: each finished element removes its type from the shared list, and
 * completion fires once the list is empty.
 */
package app.widget.suit3

import android.content.Context
import android.widget.RemoteViews
import suit.ios.SuitElement2

class RemoveShapeCallback(
    private val remainingTypes: ArrayList<SuitElement2>,
    private val completionListener: MelneTixProvider2.CompletionListener,
    views: RemoteViews
) : (Context, SuitElement2, RemoteViews?) -> Unit {

    override fun invoke(context: Context, removedType: SuitElement2, remoteViews: RemoteViews?) {
        remainingTypes.remove(removedType)
        // Duplicate or unknown types change nothing, but any call made after the list has emptied
        // fires completion again.
        if (remainingTypes.isEmpty()) {
            completionListener.onFinished(context)
        }
    }
}
