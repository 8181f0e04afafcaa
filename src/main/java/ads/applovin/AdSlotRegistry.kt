/*
 * Maps each ad slot to its AppLovin unit id and placement name; the map is filled at SDK init and
 * read before any load.
 */
package ads.applovin

import android.content.Context
import com.ads.base.AdRegistry
import com.ads.base.AdSlot
import com.applovin.sdk.AppLovinSdk

object AdSlotRegistry {
    private val slots = hashMapOf<AdSlot, ApplovinAdSlot>()
    fun getSlot(adPlacement: AdSlot): ApplovinAdSlot? {
        return slots[adPlacement]
    }

    /**
     * Slots with no entry in AdRegistry.slotConfigs are skipped, so getSlot later returns null for
     * them.
     */
    fun registerSlot(adPlacement: AdSlot, placement: String) {
        AdRegistry.slotConfigs[adPlacement]?.let {
            slots[adPlacement] = ApplovinAdSlot(it.unitId, placement)
        }
    }

    fun isSdkInitialized(context: Context?): Boolean {
        return context?.let { AppLovinSdk.getInstance(it).isInitialized } ?: false
    }
}
