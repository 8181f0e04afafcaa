/*
 * Returns a new HashMap with an initial capacity of 2 on each call.
 */
package app.progress

object HashMapFactory : () -> HashMap<Any, Any> {
    override fun invoke() = HashMap<Any, Any>(2)
}
