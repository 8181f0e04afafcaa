package p3

import androidx.lifecycle.MutableLiveData
import app.subscribe.SingleEventLiveData

/**
 * The billing manager's purchase state holders: [b] keeps the latest state, [c] hands each state
 * out once.
 */
class a0_2(@JvmField val b: MutableLiveData<Any>, @JvmField val c: SingleEventLiveData<Any>) {
    /** The latest purchase state. */
    val stateData: MutableLiveData<Any>
        get() = b
    val purchaseState: MutableLiveData<Any>
        get() = b

    /** Each purchase state once. */
    val stateEvents: SingleEventLiveData<Any>
        get() = c
}
