/*
 * Serves two callback interfaces by casting three untyped constructor values differently for each.
 * onGranted reads them as a permission array and a ResultCallback, then logs and dispatches them.
 * onResult reads them as a dialog, a view holder and a WidgetMimeTec, closes the dialog and
 * reports a click on the share view. The values must match the callback that is invoked, or a cast
 * throws ClassCastException.
 */
package app.dialog

import android.view.View
import app.ads2.DispatchRunnable
import app.ads2.TaskDispatcher
import app.mimetec.MimeTecBaseFragment.MimeTecViewHolder
import logging.Logger
import app.model.WidgetMimeTec
import app.permission.GrantedCallback
import app.util3.PermissionRequester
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
) : GrantedCallback, PermissionRequester.ResultCallback {
    /**
     * The list argument is ignored; the permissions come from the constructor.
     */
    public override fun onGranted(list: List<String?>?) {
        val permissions: Array<String> = delegatingCallback as Array<String>
        val callback: PermissionRequester.ResultCallback =
            editor as PermissionRequester.ResultCallback
        Logger.e(
            "dypm", "The permission:" + permissions.contentToString() + " is granted"
        )
        TaskExecutor.execute(DispatchRunnable(14, permissions, callback))
    }

    /**
     * The result argument is not read.
     */
    public override fun onResult(result: Boolean) {
        val act: BaseDialog = delegatingCallback as BaseDialog
        val holder: MimeTecViewHolder = listener as MimeTecViewHolder
        val wordInfo: WidgetMimeTec = editor as WidgetMimeTec
        act.cancel()
        val image: View = holder.itemView.findViewById(R.id.share_view)
        holder.listener!!.onItemClick(image, wordInfo)
    }
}
