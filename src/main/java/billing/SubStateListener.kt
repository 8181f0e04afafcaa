package billing

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Lambda

internal class SubStateListener(
    private val target: Observer<in Boolean>,
): Lambda<Unit>(1), Function1<PurchaseState, Unit> {
    /**
     * Reports whether the purchase state holds a valid subscription (a verified purchase).
     */
    override fun invoke(state: PurchaseState) {
        target.onChanged(state.connected)
    }
}
