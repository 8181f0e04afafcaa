/*
 * Adapts a two-argument function to Comparator by turning its Number result into an Int.
 */
package app.task.ui

import java.util.Comparator

class ComparatorAdapter(val comparatorFn: (Any, Any) -> Any) :
    Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        return (comparatorFn.invoke(a, b) as Number).toInt()
    }
}
