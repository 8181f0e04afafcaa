/*
 * Runnable that turns on infinite scroll in the fragment's adapter when flagValue is true. False
 * does nothing.
 */
package app.astronomy2

class DeferredFlagSetter(private val fragment: AstronomyFavoriteFragment, private val flagValue: Boolean):
    Runnable {
    override fun run() {
        if (flagValue) {
            fragment.adapter.infiniteScroll = true
        }
    }
}
