/*
 * Offers the discount dialog when a dialog is cancelled. Kind 0 casts target to SubGuideActivity
 * and any other kind casts it to KnockMuyuActivity, so a mismatched pair throws
 * ClassCastException.
 */
package app.widget.edit

import android.content.DialogInterface
import app.pay.PayHelper
import base.activity.BaseActivity
import com.telnerex.magicwidgets.edit.muyu.KnockMuyuActivity

class DialogCancelListener(val target: BaseActivity, val kind: Int) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface) {
        when (kind) {
            0 -> {
                PayHelper.showDiscountDialog(target as SubGuideActivity)
            }
            else -> {
                PayHelper.showDiscountDialog(target as KnockMuyuActivity)
            }
        }
    }
}
