/*
 * Declares a sequence with a built-in skip: for n = 2 over 1, 2, 3, 4, a(2) yields 3, 4 as a
 * single sequence.
 */
package ki

/** A sequence that can skip its first n elements without nesting another wrapper. */
internal interface c_2<T> : Sequence<T> {
    fun a(n: Int): Sequence<T>
}
