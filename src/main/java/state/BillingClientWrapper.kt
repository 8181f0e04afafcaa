/*
 * stateData, get() and value are all views of the same liveData. latestValue reads the pair's
 * first element when it is called and wraps it in an already-initialised Lazy. A value that is not
 * a Pair would throw there.
 */
package state

import androidx.lifecycle.MutableLiveData

/**
 * The billing connection state, (connected, response code), published through [liveData].
 */
class BillingClientWrapper(initial: Any?) {
    /**
     * Starts out holding the value passed to the constructor.
     */
    val liveData: MutableLiveData<Any?> = MutableLiveData(initial)

    /** The same LiveData under the name the subscription page observes. */
    val stateData: MutableLiveData<Any?>
        get() = liveData

    /** The current (connected, code) pair. */
    fun get(): Any? = liveData.value

    val value: Any?
        get() = liveData.value

    /** Whether the latest state is connected (null before any state). */
    fun latestValue(): Lazy<Boolean?> =
        lazyOf((liveData.value as androidx.core.util.Pair<*, *>?)?.first as Boolean?)
}
