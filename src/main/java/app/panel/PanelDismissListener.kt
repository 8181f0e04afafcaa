package app.panel

import android.content.DialogInterface
import com.telnerex.magicwidgets.module.panel.PanelInfo
import executor.TaskExecutor

/**
 * Runs on every dismissal, however the dialog was closed, and always passes the panelInfo given at
 * construction.
 */
class PanelDismissListener(val listener: PanelGridDialog.PanelGridSelectListener, val dialog: PanelGridDialog, val panelInfo: PanelInfo) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface) {
        // Hand over the picked panel shortly after the dialog has closed
        TaskExecutor.postDelayed({ listener.onPanelPicked(panelInfo) }, 200)
    }
}
