/*
 * Closes the given dialog on click, with dismiss when i is 0 and cancel otherwise.
 */
package app.mood

import android.view.View
import app.ui.click.BaseDialog

class DialogDismissListener(val dialog:BaseDialog, val i:Int):View.OnClickListener {
    override fun onClick(p0: View?) {
        when(i){
            0 -> dialog.dismiss()
            else-> dialog.cancel()
        }
    }

}
