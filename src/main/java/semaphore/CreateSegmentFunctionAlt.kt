/*
 * Same construction as CreateSegmentFunction: p1 must be a Number, which is widened to Long, and
 * p2 is the nullable previous segment.
 */
package semaphore

import callbacks.BiCallback

class CreateSegmentFunctionAlt : BiCallback {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val id = (p1 as Number).toLong()
        val prev = p2 as SemaphoreSegment?
        return SemaphoreSegment(id, prev, 0)
    }

    companion object {
        @JvmField
        val instance = CreateSegmentFunctionAlt()
    }
}
