/*
 * Releases the semaphore with the waiter's cont, ignoring the cause.
 */
package semaphore

import callbacks.Callback1

class ResumeOnCancel(val semaphore: SemaphoreImpl, val waiter: SemaphoreImpl.Waiter) : Callback1 {
    override fun invoke(cause: Any?) {
        semaphore.release(waiter.cont)
    }
}
