/*
 * Lets a Callback1 act as a lifecycle Observer, handing it every changed value as received, even
 * null.
 */
package app.subscribe

import androidx.lifecycle.Observer
import functions.Callback1

/**
 * Generic observer adapter
 */
class ObserverAdapter(val mode: Int, val callback: Callback1) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        callback.invoke(value)
    }
}
