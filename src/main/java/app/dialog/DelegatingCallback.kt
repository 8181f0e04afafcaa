package app.dialog

import android.view.View
import app.ads2.DispatchRunnable
import app.ads2.TaskDispatcher
import app.mimetec.MimeTecBaseFragment.MimeTecViewHolder
import logging.Logger
import app.model.WidgetMimeTec
import app.permission.GrantedCallback
import app.permission.PermissionRequester
import executor.TaskExecutor
import app.ui.click.BaseDialog
import com.google.android.gms.tasks.TaskCompletionSource
import com.telnerex.magicwidgets.R
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 回调委托类，将多个回调接口委托给同一个实例
 */
class DelegatingCallback(
    val delegatingCallback: Any,
    val listener: Any,
    val editor: Any
) : m5.b_2.a_2, b5.g, GrantedCallback, PermissionRequester.ResultCallback {
    /**
     * Each callback reads the same three fields as different types. The constructor arguments must
     * match the callback that will fire, or the casts throw ClassCastException.
     */
    override fun execute(): Any? {
        val act = delegatingCallback as j5.b_2
        val item = listener as e5.s_2
        val data = editor as e5.n_2
        act.d.T(item, data)
        act.a.a(item, 1)
        return null
    }

    public override fun onGranted(list: List<String?>?) {
        // On this path the first field holds the granted permissions and the third holds the
        // result callback.
        val permissions: Array<String> = delegatingCallback as Array<String>
        val callback: PermissionRequester.ResultCallback =
            editor as PermissionRequester.ResultCallback
        Logger.e(
            "dypm", "The permission:" + permissions.contentToString() + " is granted"
        )
        TaskExecutor.execute(DispatchRunnable(14, permissions, callback))
    }

    override fun c(e: Exception?) {
        val task = delegatingCallback as o7.b_2
        val completer = listener as TaskCompletionSource<i7.z>
        val holder = editor as i7.z
        // A failure completes the task immediately, without starting the worker thread.
        if (e != null) {
            completer.trySetException(e)
        } else {
            val latch = CountDownLatch(1)
            Thread(TaskDispatcher(12, task, latch)).start()
            // Wait up to two seconds for the latch without giving up on interrupts,
            // then restore the thread's interrupt flag.
            var interrupted = false
            try {
                var remainingNanos = TimeUnit.SECONDS.toNanos(2L)
                val end = System.nanoTime() + remainingNanos
                while (true) {
                    try {
                        // The await result is ignored, so the task still completes with the holder
                        // after a two-second timeout.
                        latch.await(remainingNanos, TimeUnit.NANOSECONDS)
                        break
                    } catch (ie: InterruptedException) {
                        interrupted = true
                        // Recomputing from the fixed deadline keeps repeated interrupts from
                        // stretching the total wait past two seconds.
                        remainingNanos = end - System.nanoTime()
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
            completer.trySetResult(holder)
        }
    }

    public override fun onResult(result: Boolean) {
        // The dialog is closed before sharing. The holder's listener must be set, or the !!
        // throws.
        val act: BaseDialog = delegatingCallback as BaseDialog
        val holder: MimeTecViewHolder = listener as MimeTecViewHolder
        val wordInfo: WidgetMimeTec = editor as WidgetMimeTec
        act.cancel()
        val image: View = holder.itemView.findViewById(R.id.share_view)
        holder.listener!!.share(image, wordInfo)
    }
}
