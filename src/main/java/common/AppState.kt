/*
 * Holds two process-wide values: a mutable ad placement slot, and a country check that decides
 * whether consent must be asked for first.
 */
package common

import ads.module.AdPlacement
import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * Process-wide state the splash sets up for the rest of the app.
 */
object AppState {
    /**
     * The ad module in use; the ad loaders and the feed ads look their adapter up by it.
     */
    @JvmField
    var adPlatform: AdPlacement? = null

    /**
     * The countries where the user must agree before ads and data collection start: the EEA, the
     * UK and Switzerland.
     */
    private val CONSENT_COUNTRIES = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT",
        "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB", "CH"
    )

    /**
     * Whether the user is in a consent country: by the SIM's country, else the network's, else
     * the device locale's.
     */
    @JvmStatic
    fun isConsentRequired(context: Context): Boolean {
        // getSystemService may return null, so both telephony reads are nullable and fall through
        // to the locale. When all three sources are null or empty, the function returns false.
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val country = listOf(telephony?.simCountryIso, telephony?.networkCountryIso, Locale.getDefault().country)
            .firstOrNull { !it.isNullOrEmpty() }
            ?: return false
        // Telephony ISO codes come back in lowercase, so the country is uppercased with ROOT
        // before the lookup. For example, "de" from the SIM becomes "DE" and matches, while an
        // empty SIM and network with locale country "US" gives false.
        return country.uppercase(Locale.ROOT) in CONSENT_COUNTRIES
    }
}
