/*
 * Declares only the Worker contract; the class holds no tasks or state itself.
 */
package app.core

/**
 * A queue whose tasks run one after another: its [Worker] is told to start the next task once
 * the current one has run (TaskRunnable kind 0).
 */
class TaskQueue {
    interface Worker {
        fun scheduleNext()
    }
}
