/*
 * When invoked, sets the semaphore's owner to the waiter's cont through ownerUpdater, then
 * releases with that same cont.
 */
package semaphore

import callbacks.Callback1

class ResumeAndResetOnCancel(val semaphore: SemaphoreImpl, val waiter: SemaphoreImpl.Waiter) : Callback1 {
    override fun invoke(cause: Any?) {
        SemaphoreImpl.ownerUpdater.set(this@ResumeAndResetOnCancel.semaphore, this@ResumeAndResetOnCancel.waiter.cont)
        this@ResumeAndResetOnCancel.semaphore.release(this@ResumeAndResetOnCancel.waiter.cont)
    }
}
