/*
 * isAdEnabled passes the context and slot to AdModuleRegistry.isSwitchOn unchanged, including
 * nulls.
 */
package app.adconfig

import android.content.Context
import ads.module.AdModuleRegistry
import com.ads.base.AdSlot

/** Whether an ad slot is switched on (the one check of ads.module.AdModuleRegistry). */
object AdUtils {
    @JvmStatic
    fun isAdEnabled(context: Context?, slot: AdSlot?): Boolean = AdModuleRegistry.isSwitchOn(context, slot)
}
