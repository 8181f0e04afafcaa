/*
 * Supplies a new, empty ArrayList of nullable values every time it is invoked.
 */
package app.widget2

internal object ArrayListFactory : () -> ArrayList<Any?> {
    override operator fun invoke() = arrayListOf<Any?>()
}
