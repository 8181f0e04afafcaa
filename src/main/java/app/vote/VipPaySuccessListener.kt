/*
 * Hides the VIP group in ConstellationDetailActivity once a payment succeeds; the callback for a
 * finished VIP page does nothing.
 */
package app.vote

import android.view.View
import androidx.constraintlayout.widget.Group
import app.pay.PayCallback
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.constellation.ConstellationDetailActivity

class VipPaySuccessListener(
    val activity: ConstellationDetailActivity
) : PayCallback {

    override fun onVipPageFinished() {
        // do nothing
    }

    override fun onPaySuccessful() {
        val index = ConstellationDetailActivity.defaultIndex
        // The group is looked up on each call, so the activity's layout must contain
        // R.id.vip_group.
        val vipGroupView = activity.findViewById<Group>(R.id.vip_group)
        vipGroupView.visibility = View.GONE
    }

}
