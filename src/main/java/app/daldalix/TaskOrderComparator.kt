/*
 * Sorts tasks by handing each comparison to a TaskOrderFunction.
 */
package app.daldalix

class TaskOrderComparator(val function: TaskOrderFunction) : Comparator<DaldaLixTask> {
    override fun compare(t1: DaldaLixTask, t2: DaldaLixTask): Int {
        return function.invoke(t1, t2)
    }
}
