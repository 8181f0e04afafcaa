/*
 * Abstract source of widget content. It reports an item count, loads numbered pages into a
 * LoadCallback, refreshes after a delay, binds items to a listener and exposes its current items.
 */
package app.widget.edit

import android.content.Context
import app.astronomy3.PageRefreshCallback
import app.model.WidgetAstronomy

abstract class ContentLoader<T>(val context: Context) {

    abstract fun getItemCount(): Int

    /**
     * Loads one page and reports it to the callback.
     */
    abstract fun load(page: Int, callback: LoadCallback<T>)

    abstract fun loadAsync(delay: Long, callback: PageRefreshCallback)

    abstract fun bind(listener: SuitListener, item: Any?)

    abstract fun getItems(): ArrayList<WidgetAstronomy>

    interface LoadCallback<T> {
        fun onLoaded(list: List<T>)

        fun onEmpty()

        fun onItemReady(item: WidgetAstronomy)
    }
}
