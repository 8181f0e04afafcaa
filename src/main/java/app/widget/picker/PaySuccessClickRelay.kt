/*
 * After a successful payment, replays the stored click listener on the stored view; finishing the
 * VIP page does nothing.
 */
package app.widget.picker

import android.view.View
import app.pay.PayCallback

class PaySuccessClickRelay(private val listener: View.OnClickListener, private val view: View) : PayCallback {
    override fun onPaySuccessful() {
        listener.onClick(view)
    }
    override fun onVipPageFinished() {
    }
}
