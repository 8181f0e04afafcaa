/*
 * Lazily drops the first count elements of the wrapped sequence. a(n) returns a new instance that
 * drops n more, and each iterator does the skipping on its first hasNext or next call.
 */
package ki

internal class b_2<T>(
    private val sequence: Sequence<T>,
    private val count: Int
) : Sequence<T>, c_2<T> {

    init {
        // Zero is allowed and skips nothing.
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    /**
     * Example: count 3 then a(2) gives b_2(sequence, 5). Near Int.MAX_VALUE the instances nest
     * instead, and each layer skips its own share.
     */
    override fun a(n: Int): b_2<T> {
        val count = this.count + n
        // a negative sum means the count overflowed, so wrap this sequence instead
        return if (count < 0) b_2(this, n)
        else b_2(sequence, count)
    }

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        val iterator = sequence.iterator()
        // left belongs to this iterator, so every new iterator skips again from the start.
        var left = count

        override fun hasNext(): Boolean {
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
            return iterator.hasNext()
        }

        override fun next(): T {
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
            return iterator.next()
        }
    }
}
