/*
 * Wraps a GroupHider as a plain no-argument function.
 */
package app.listener

class FunctionInvoker(action: GroupHider) : () -> Unit {
    val action: () -> Unit = action

    override fun invoke() {
        action()
    }
}
