/*
 * Runs one deferred step picked by an integer index, casting the stored value and target to the
 * types that index expects.
 */
package tasks

import app.home.HomeCategoryFragment
import app.observer.ListStateObserver
import app.templates.TemplateListState

/**
 * The friends observers' posted tasks, chosen by index; value and target are what that index needs.
 */
class IndexedTask(private val index: Int, private val value: Any?, private val target: Any?) : Runnable {

    override fun run() {
        // Only index 26 is handled; any other index throws when the task runs, not when it is
        // built, and a target of the wrong type throws on the cast.
        when (index) {
            // A home category's template page is applied to its list, as the fragment's own
            // observer applies it.
            26 -> ListStateObserver(target as HomeCategoryFragment, 3).onChanged(value as TemplateListState?)
            else -> throw IllegalArgumentException("unknown index $index")
        }
    }
}
