package billing

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Lambda

internal class SubStateListener(
    private val target: Observer<Boolean>,
): Lambda<Unit>(1), Function1<PurchaseState, Unit> {
    /**
     * The state value is ignored, so every purchase state reports true.
     */
    override fun invoke(state: PurchaseState) {
        target.onChanged(true)
    }
}
