/*
 * Saves a PurchaseState into the subscription preferences by storing two of its flags and then
 * resetting the purchase fields. Both branches reset p_st, p_t, ack and au. Only the branch
 * without an error also blanks o_i, p_i and p_to. The saver is a singleton built on the
 * SubscriptionPrefs singleton.
 */
package subscription

import android.content.Context
import billing.PurchaseState

class SubscriptionSaver(val store: SubscriptionPrefs) {

    fun saveStatus(status: PurchaseState) {
        val enabled = status.enabled
        store.saveBoolean("b_s", enabled)
        val connected = status.connected
        // "v_s" holds whether the subscription is valid: only a verified purchase saves true.
        store.saveBoolean("v_s", connected)
        // When lastError is set, the o_i, p_i and p_to strings keep their earlier values.
        val marker = status.lastError
        if (marker != null) {
            val prefs = store.prefs
            // Each field goes through its own editor and apply, so these are separate writes
            // rather than one batch.
            prefs.edit().putInt("p_st", -1).apply()
            prefs.edit().putLong("p_t", -1).apply()
            store.saveBoolean("ack", false)
            store.saveBoolean("au", false)
        } else {
            val prefs = store.prefs
            prefs.edit().putString("o_i", "").apply()
            prefs.edit().putString("p_i", "").apply()
            prefs.edit().putInt("p_st", -1).apply()
            prefs.edit().putLong("p_t", -1).apply()
            prefs.edit().putString("p_to", "").apply()
            store.saveBoolean("ack", false)
            store.saveBoolean("au", false)
        }
    }

    companion object Factory {
        @JvmField
        var instance: SubscriptionSaver? = null

        /**
         * The context reaches SubscriptionPrefs only when this is the first call and that
         * singleton does not yet exist.
         */
        fun getInstance(context: Context): SubscriptionSaver {
            if (instance == null) {
                synchronized(SubscriptionSaver::class.java) {
                    if (instance == null) {
                        instance = SubscriptionSaver(
                            SubscriptionPrefs.getInstance(context)
                        )
                    }
                }
            }
            return instance!!
        }
    }
}
