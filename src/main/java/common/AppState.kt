package common

import ads.module.AdPlacement
import android.content.Context
import country.CountryUtil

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
     * The countries whose users must give consent before personal data is used: the European
     * Economic Area, the United Kingdom and Switzerland.
     */
    private val consentCountries = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
        "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"
    )

    /** True when the user's country (SIM, network or locale) needs the consent screen. */
    @JvmStatic
    fun isConsentRequired(context: Context): Boolean =
        CountryUtil.getCountry(context) in consentCountries
}
