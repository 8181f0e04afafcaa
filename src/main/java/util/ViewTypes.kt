/*
 * Creates an array of consecutive int codes that starts at 1.
 */
package util

/**
 * The codes of a small numbered set: getCodes(n) gives 1..n, the values that Strings.codeName
 * turns into text (1 -> "460", 2 -> "461", the mobile country codes of China).
 */
object ViewTypes {

    /**
     * IntArray(count) fills index i with i + 1, so count 3 gives [1, 2, 3], count 0 gives an empty
     * array, and a negative count throws.
     */
    @JvmStatic
    fun getCodes(count: Int): IntArray = IntArray(count) { it + 1 }
}
