package app.logging

import androidx.lifecycle.Observer

/**
 * Lambda adapter like CallbackObserver; kinds 0, 1 and any other take separate but identical
 * branches.
 */
class SwitchObserver<T>(private val kind: Int, private val callback: (T) -> Unit) :
    Observer<T> {
    override fun onChanged(value: T) {
        // Every kind hands the observed value to the callback unchanged.
        when (kind) {
            0 -> {
                callback.invoke(value)
            }
            1 -> {
                callback.invoke(value)
            }
            else -> {
                callback.invoke(value)
            }
        }
    }
}
