/*
 * When the free-widget dialog is dismissed, tells CaseManager that the free-activity case is done;
 * the dialog passed in is ignored.
 */
package app.obriza

import android.content.DialogInterface
import app.main.CaseManager
import app.main.DialogCase

/**
 * The free-widget dialog was shown and is now gone, so its home dialog case is complete and the
 * next case may run.
 */
class FreeDialogDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        CaseManager.complete(DialogCase.CASE_FREE_ACTIVITY)
    }
}
