/*
 * A LiveData observer that passes every change straight to the handler lambda; kind plays no part
 * in the dispatch.
 */
package billing

import androidx.lifecycle.Observer

/**
 * Hands each event value (null included) to [handler]; [kind] only names the page's stream.
 */
class EventObserver(
    val kind: Int,
    private val handler: (Any?) -> Unit
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        handler(value)
    }
}
