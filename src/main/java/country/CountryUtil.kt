/*
 * Both lookups read the TelephonyManager system service and fall back in a fixed order: SIM, then
 * network, then the default locale for the country only.
 */
package country

import android.content.Context
import android.telephony.TelephonyManager

/**
 * Reads the mobile country code of the SIM (the first three digits of its operator code), or of
 * the network when the SIM has none. Null when neither is known.
 */
object CountryUtil {

    @JvmStatic
    fun getMcc(context: Context): String? {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            ?: return null
        val operator = try {
            // An empty SIM operator counts as absent, so the network operator is tried; any
            // exception from the telephony calls yields null.
            telephony.simOperator.takeUnless { it.isNullOrEmpty() } ?: telephony.networkOperator
        } catch (e: Exception) {
            null
        }
        // A code shorter than three characters cannot hold a country code, so null is returned
        // rather than part of one.
        if (operator == null || operator.length < 3) {
            return null
        }
        return operator.substring(0, 3)
    }

    /** The country of the SIM, else of the network, else of the locale, in upper case. */
    @JvmStatic
    fun getCountry(context: Context): String {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val country = try {
            telephony?.simCountryIso.takeUnless { it.isNullOrEmpty() } ?: telephony?.networkCountryIso
        } catch (e: Exception) {
            null
        }
        return (country.takeUnless { it.isNullOrEmpty() } ?: java.util.Locale.getDefault().country).uppercase()
    }
}
