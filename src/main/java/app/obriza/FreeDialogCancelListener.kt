/*
 * Marks the free-activity dialog case complete when the dialog is cancelled, making the same call
 * as the dismiss listener.
 */
package app.obriza

import android.content.DialogInterface
import app.main.CaseManager
import app.main.DialogCase

/**
 * A cancelled free-widget dialog completes its home dialog case like a dismissed one.
 */
class FreeDialogCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        CaseManager.complete(DialogCase.CASE_FREE_ACTIVITY)
    }
}
