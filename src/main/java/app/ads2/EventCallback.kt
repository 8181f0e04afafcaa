/*
 * A single-method interface, so a Kotlin lambda can stand in for the callback.
 */
package app.ads2

/**
 * Runs once when Adjust reports on the tracked event token, whether it succeeded or failed.
 */
fun interface EventCallback {
    fun onComplete()
}
