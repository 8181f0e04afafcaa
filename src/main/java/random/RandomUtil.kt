/*
 * Holds one java.util.Random, shared through the companion's shared instance. randomIndex draws a
 * uniform index below size from it.
 */
package random

import java.util.Random

/**
 * The app's shared random source for picking among a few choices.
 */
class RandomUtil {
    private val random = Random()

    /** An index in 0 until size; size must be positive. */
    fun randomIndex(size: Int): Int = random.nextInt(size)

    companion object {
        @JvmStatic
        val shared = RandomUtil()
    }
}
