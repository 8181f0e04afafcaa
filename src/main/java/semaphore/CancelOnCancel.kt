/*
 * Cancels the owning CancellableWaiter whenever invoked, ignoring the cause.
 */
package semaphore

import callbacks.Callback1

class CancelOnCancel(val owner: CancellableWaiter) : Callback1 {
    override fun invoke(cause: Any?) {
        this@CancelOnCancel.owner.cancel()
    }
}
