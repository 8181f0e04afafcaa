/*
 * Plain data holders for two server answers: the init config parsed from /tinit and, nested, the
 * restart limits parsed from /tnext. They hold no logic of their own.
 */
package app.ads2

/**
 * The init config the service answers to /tinit (stored under "kic"): the Adjust app key, the
 * event that starts Adjust, and the conversion event with its Adjust token.
 */
class IncmConfigHolder {
    var appKey: String? = null
    var initEvent: String? = null
    var initType: String? = null
    var conversion: String? = null
    var conversionName: String? = null
    var conversionType: String? = null
    /**
     * Stays 0 until the parsed answer sets it.
     */
    var googleV3: Int = 0

    /**
     * How often Adjust may be started again (the /tnext answer): the chance of each try, and the
     * daily and total caps.
     */
    class IncmRateConfig {
        @JvmField
        var rate: Double = 0.0
        @JvmField
        var every: Int = 0
        @JvmField
        var total: Int = 0
        /**
         * Starts at 0L, like every other limit field, until an answer is read into it.
         */
        @JvmField
        var requestTime: Long = 0L
    }
}
