/*
 * Both executors run each command synchronously on the calling thread, with no queue and no thread
 * switch; execute never reads state.
 */
package executors

import java.util.concurrent.Executor

/**
 * The executor measurement.MeasurementApi hands the platform with its status query: the result
 * callback runs at once on the thread that delivers it. state is the API state it was made for.
 */
class StatusExecutor(val state: Int) : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}

/**
 * The executor of measurement.MeasurementApi's source registration: the result callback runs at
 * once on the thread that delivers it. state is the API state it was made for.
 */
class SourceExecutor(val state: Int) : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}
