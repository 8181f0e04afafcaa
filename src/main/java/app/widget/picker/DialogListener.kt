/*
 * Dismisses the dialog when the incentive ad shows, and replays the stored click on the stored
 * view when the ad closes; other callbacks do nothing.
 */
package app.widget.picker

import android.view.View
import app.ads3.IncentiveAdPresenter

class DialogListener(private val listener: View.OnClickListener, private val view: View, private val viewModel: DialogViewModel) : IncentiveAdPresenter.IncentiveAdCallback {
    override fun onStart() {}

    override fun onFinish() {}

    override fun onRewardEarned(source: String) {}

    override fun onAdClosed() {
        listener.onClick(view)
    }

    override fun onAdShowed() {
        viewModel.dismiss()
    }
}
