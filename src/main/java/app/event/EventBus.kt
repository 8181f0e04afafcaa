/*
 * A process-wide singleton holding one target per code, where register replaces any earlier target
 * under the same code. trigger skips a collected target or one that is not a Handler, and
 * otherwise calls it at once on the caller's thread.
 */
package app.event

import java.lang.ref.WeakReference

/**
 * Numbered events of the main screen. A target registers under a code; trigger hands the source to
 * the target registered under that code when it is a Handler. While enabled is false nothing is
 * delivered. Targets are held weakly, so a finished screen is not kept alive.
 */
class EventBus private constructor() {

    interface Handler {
        fun onEvent(code: Int, source: Any)
    }

    @JvmField
    var enabled = true

    private val targets = HashMap<Int, WeakReference<Any>>()

    fun register(code: Int, target: Any) {
        targets[code] = WeakReference(target)
    }

    fun unregister(code: Int) {
        targets.remove(code)
    }

    fun trigger(code: Int, source: Any) {
        if (!enabled) {
            return
        }
        // A collected target keeps its map entry until unregister runs or a new register replaces
        // it.
        val target = targets[code]?.get()
        if (target is Handler) {
            target.onEvent(code, source)
        }
    }

    companion object {
        private val instance = EventBus()

        @JvmStatic
        fun getInstance(): EventBus = instance
    }
}
