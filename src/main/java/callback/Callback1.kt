/*
 * A Kotlin fun interface, so Java or Kotlin lambdas convert to it directly.
 */
package callback

/** A callback that takes one argument (a descriptor builder, in AppUtils). */
fun interface Callback1 {
    fun invoke(arg: Any?)
}
