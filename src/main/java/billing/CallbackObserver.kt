/*
 * Forwards each LiveData value to the handler lambda; every type value, known or not, leads to the
 * same handler call.
 */
package billing

import androidx.lifecycle.Observer

internal class CallbackObserver(
    private val type: Int,
    private val handler: (t: Any?) -> Unit
): Observer<Any> {
    override fun onChanged(t: Any) {
        when (type) {
            0 -> {
                handler(t)
            }
            1 -> {
                handler(t)
            }
            2 -> {
                handler(t)
            }
            else -> {
                handler(t)
            }

        }
    }
}
