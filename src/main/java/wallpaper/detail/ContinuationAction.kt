/*
 * Zero-argument lambda that forwards each invocation to the wrapped impl function.
 */
package wallpaper.detail

import kotlin.jvm.internal.Lambda

class ContinuationAction(val impl: Function0<Unit>) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        this.impl.invoke()
    }
}
