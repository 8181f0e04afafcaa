/*
 * Compares tasks by order difference, so lower order sorts first.
 */
package app.daldalix

object TaskOrderFunction : Function2<DaldaLixTask, DaldaLixTask, Int> {
    override fun invoke(p1: DaldaLixTask, p2: DaldaLixTask): Int {
        return p1.order - p2.order
    }
}
