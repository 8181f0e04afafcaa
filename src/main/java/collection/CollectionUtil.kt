/*
 * Delegates to Kotlin's mapOf by spreading the vararg pairs, and @JvmStatic lets Java call it as a
 * static method.
 */
package collection

/**
 * Map helpers of the renderers' style tables (ClockWidgetView): a read-only map of the given pairs,
 * in their order; a later pair with the same key replaces an earlier one.
 */
object CollectionUtil {
    @JvmStatic
    fun <K, V> mapOf(vararg pairs: Pair<K, V>): Map<K, V> = kotlin.collections.mapOf(*pairs)
}
