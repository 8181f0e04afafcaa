package app.logging

import androidx.lifecycle.Observer

/**
 * Lets a plain lambda be registered wherever a LiveData Observer is expected.
 */
class CallbackObserver<T>(private val kind: Int, private val callback: (T) -> Unit) :
    Observer<T> {
    override fun onChanged(value: T) {
        // Every kind hands the observed value to the callback unchanged.
        when (kind) {
            0 -> {
                callback.invoke(value)
            }
            else -> {
                callback.invoke(value)
            }
        }
    }
}
