/*
 * Keeps one volatile state that changes only through compare-and-set loops on a shared field
 * updater, so concurrent callers retry instead of locking. tryResume collects values into an
 * immutable list. c() moves the state to ac.d_2.j unless it is already ac.d_2.i, and invoke
 * forwards its argument to c().
 */
package app.coroutine.select

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class ResumeStateHolder<R> : ni.f_2(), ui.b_2, ni.f2_2 {

    @Volatile
    private var state: Any? = null

    override val context: vh.f_2?
        get() = null

    override fun c(
        e: Throwable?,
    ) {
        // Retries until the swap succeeds; a state of ac.d_2.i is left as it is.
        while (true) {
            when (val current = state) {
                ac.d_2.i -> return
                else -> {
                    val update = ac.d_2.j
                    if (stateUpdater.compareAndSet(this, current, update)) return
                }
            }
        }
    }

    override fun invoke(cause: Any?) {
        c(cause as Throwable?)
    }

    override fun b(
        registration: si.s_2<*>,
        selectIndex: Int,
    ) {
    }

    // 1: value stored, 2: state set by c(), 3: state ac.d_2.i or detached
    fun tryResume(
        value: Any?,
    ): Int {
        while (true) {
            when (val current = state) {

                is ni.h_2 -> {
                    // read the state again until it changes
                }

                ac.d_2.i, is Detached -> return 3

                ac.d_2.j -> return 2

                ac.d_2.h -> {
                    // Example: tryResume(x) from ac.d_2.h stores [x], then tryResume(y) stores a
                    // new list [x, y], so each swap compares against the exact instance that was
                    // read.
                    val update = listOf(value)
                    if (stateUpdater.compareAndSet(this, current, update)) return 1
                }

                else -> {
                    if (current is List<*>) {
                        val update = (current as kotlin.collections.Collection<*>).plus(value)
                        if (stateUpdater.compareAndSet(this, current, update)) return 1
                    } else throw IllegalStateException("Unexpected state: $current")
                }
            }
        }
    }

    override fun a(
        value: Any?,
        result: Any?,
    ) = tryResume(value) == 0

    inner class Detached

    companion object {

        val stateUpdater: AtomicReferenceFieldUpdater<ResumeStateHolder<*>, Any?>
                = AtomicReferenceFieldUpdater.newUpdater(
            ResumeStateHolder::class.java,
            Any::class.java,
            "state"
        ) as AtomicReferenceFieldUpdater<ResumeStateHolder<*>, Any?>
    }
}
