/*
 * On invocation, with any cause, removes the stored callback from handlerContext's handler.
 */
package ui.handler

class DisposeHandlerCallback(val handlerContext: ProgressListenerSet, val callback: Runnable) :
    (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        handlerContext.handler.removeCallbacks(callback)
    }
}
