/*
 * Handles incentive-ad events for a free-widget dialog. When the ad closes, it claims the chosen
 * widget through the dialog and then dismisses it. When the presenter reports finish, it logs an
 * error, shows a failure toast and records a fail analytics event. The remaining callbacks do
 * nothing.
 */
package app.obriza

import android.os.Bundle
import android.widget.Toast
import app.main.Analytics
import app.ads3.IncentiveAdPresenter
import logging.Logger
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.retrofit.response.free.FreeGetResponse

class FreeAdCallback(
    val dialog: FreeDialog,
    val widgetId: Long,
    val widget: FreeGetResponse.ObriZa
) : IncentiveAdPresenter.IncentiveAdCallback {
    override fun onAdShowed() {
    }

    override fun onRewardEarned(source: String) {
    }

    override fun onAdClosed() {
        dialog.claimWidget(widgetId, widget)
        dialog.dismiss()
    }

    override fun onStart() {
    }

    override fun onFinish() {
        Logger.error("FreeDialog", "incentive video error .....")
        Toast.makeText(dialog.getContext(), R.string.mw_fail_to_get, Toast.LENGTH_SHORT).show()
        val bundle = Bundle().apply {
            putString("free_activity_dialog_get_fail", "ad_fail")
        }
        Analytics.logEvent(bundle)
    }
}
