/*
 * Keeps per-day constellation prediction texts and per-day flags in the "mw_constellation" shared
 * preferences, reached through one lazily created shared instance. Text keys read
 * k_c_CATEGORY_STYLE_DAY. replacePrediction writes them and getPrediction reads them. Flag keys
 * read k_c_d_CATEGORY_DAY and are read by removeExpired. Both replacePrediction and removeExpired
 * also delete the key of their kind dated three days before the given day, so old days are pruned
 * as new ones are touched.
 */
package app.vote

import android.content.Context
import android.content.SharedPreferences
import android.text.format.DateUtils
import app.constellation2.ConstellationConfig
import logging.Logger
import prefs.AppPreferences
import java.text.SimpleDateFormat
import java.util.Calendar

class ConstellationCache(
    val context: Context
) : AppPreferences() {

    companion object {

        var instance: ConstellationCache? = null

        /**
         * The first call builds the instance with its context; later calls return that same object
         * and ignore their argument.
         */
        fun getInstance(context: Context): ConstellationCache? {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = ConstellationCache(context)
                    }
                }
            }
            return instance
        }

    }

    override fun getPreferences(): SharedPreferences {
        return getSharedPreferences(context, "mw_constellation")
    }

    /** The stored text of a prediction part given by its key holder (ConstellationConfig's part keys). */
    fun getPrediction(style: Lazy<String>, category: String, day: String): String? = getPrediction(style.value, category, day)

    fun getPrediction(style: String, category: String, day: String): String? {
        val keyCategory = "k_c_${category}_${style}_$day"
        return getString(keyCategory, null)
    }

    /**
     * The day must parse with ConstellationConfig.dateFormat(). The flag dated three days earlier
     * is removed first, so a call for the 10th drops the 7th. Then the flag for the day itself is
     * returned, or false when it is absent.
     */
    fun removeExpired(category: String, day: String): Boolean {
        val sdf = SimpleDateFormat(ConstellationConfig.dateFormat())
        val calendar = Calendar.getInstance()
        val current = sdf.parse(day)
        calendar.time = current
        val oldDay = sdf.format(calendar.timeInMillis - DateUtils.DAY_IN_MILLIS*3)
        Logger.e("a","remove oldDay day : $oldDay")
        val dayKey = "k_c_d" + "_" + category + "_" + oldDay
        val keydayCategory = "k_c_d" + "_" + category + "_" + day

        val preferences = getPreferences()
        preferences.edit().remove(dayKey).apply()

        return getBoolean(keydayCategory, false)
    }

    fun replacePrediction(style: String, category: String?, day: String?, content: String?) {
        val sdf = SimpleDateFormat(ConstellationConfig.dateFormat())
        val calendar = Calendar.getInstance()
        val current = sdf.parse(day)
        calendar.time = current
        val oldDay = sdf.format(calendar.timeInMillis - DateUtils.DAY_IN_MILLIS*3)
        Logger.e("a","remove oldDay content : $oldDay")
        val oldContentKey = "k_c_" + category + "_" + style + "_" + oldDay

        val contentKey = "k_c_" + category + "_" + style + "_" + day

        val preferences = getPreferences()
        preferences.edit().remove(oldContentKey).apply()

        putString(contentKey, content)

    }
}
