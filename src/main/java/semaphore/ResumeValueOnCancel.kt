/*
 * Releases the semaphore with the value captured at construction, whatever the cancel cause.
 */
package semaphore

import callbacks.Callback1

class ResumeValueOnCancel(
    val semaphore: SemaphoreImpl,
    val value: Any?
) : Callback1 {
    override fun invoke(cause: Any?) {
        this@ResumeValueOnCancel.semaphore.release(this@ResumeValueOnCancel.value)
    }
}
