/*
 * After a successful payment, hides the screen's VIP group and calls ListUtils.refresh with the
 * category key of the page currently shown; closing the pay page does nothing.
 */
package app.history

import android.view.View
import androidx.constraintlayout.widget.Group
import app.pay.PayCallback
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.todayinhistory.TodayInHistoryActivity
import app.util.ListUtils

class TodayVipCallback(val activity: TodayInHistoryActivity) : PayCallback {

    override fun onPaySuccessful() {
        val vipGroup = activity.findViewById<Group>(R.id.vip_group)
        vipGroup.visibility = View.GONE
        ListUtils.refresh(TodayInHistoryActivity.getCategoryKey(activity.viewPager.currentItem))
    }

    override fun onVipPageFinished() { }

}
