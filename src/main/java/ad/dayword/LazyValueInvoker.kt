/*
 * Zero-argument lambda that, when invoked, asks AdModuleRegistry to create a loader for the stored
 * slot using the controller's activity.
 */
package ad.dayword

import ads.module.AdModuleRegistry
import com.ads.base.AdSlot
import kotlin.jvm.internal.Lambda

class LazyValueInvoker(
    val controller: AdPositionController,
    val slot: AdSlot
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        return AdModuleRegistry.createLoader(controller.activity, slot)
    }
}
