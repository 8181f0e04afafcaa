/*
 * A single class implements three callback interfaces and a billing acknowledgement handler.
 * target and payload are cast to whatever types the invoked callback expects, so an instance only
 * works for the callback it was built for. A wrong pairing throws ClassCastException. mode is read
 * only by onConfirm, where it chooses between a storage-permission request and a friend deletion.
 */
package app.astronomy2

import android.Manifest
import android.util.Log
import app.model.WidgetAstronomy
import app.api.request.GeneralPairRequest
import app.date.DateEntity
import app.ui.click.ConfirmDialog
import app.util3.PermissionRequester
import app.widget.edit.WidgetEditTracker
import app.widget.picker.AnalyticsEvent
import app.widget.picker.CountDownTimePicker
import app.widget.picker.EventBus
import billing.BillingManager
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.applovin.impl.ts
import com.telnerex.magicwidgets.edit.interaction.InteractionFriendActivity
import com.telnerex.magicwidgets.main.suit.NorsaBexDetailActivity
import com.telnerex.magicwidgets.retrofit.response.interaction.UserInfo
import friends.DeleteFriendCallback
import app.widget.edit.PresetEditor as TimerEditTool
import java.util.Date

class MultiCallback(private val mode: Int, private val target: Any, private val payload: Any) :
    ConfirmDialog.ConfirmCallback,
    CountDownTimePicker.DateListener,
    PermissionRequester.ResultCallback {
    /**
     * Mode 0 asks for write-external-storage permission in the holder's context and returns true.
     * Any other mode sends a deletion request for the friend and returns false.
     */
    override fun onConfirm(dialog: ConfirmDialog): Boolean {
        when (mode) {
            0 -> {
                val cast0 = target as AstronomyViewHolder
                val cast1 = payload as WidgetAstronomy
                PermissionRequester.request(
                    cast0.itemView.context,
                    ts(dialog, cast0, cast1, 4),
                    true,
                    true,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                return true
            }
            else -> {
                val cast0 = target as InteractionFriendActivity
                val cast1 = payload as UserInfo
                // With no view model, no request is sent, but false is still returned.
                cast0.viewModel?.let { viewModel ->
                    GeneralPairRequest(
                        viewModel.userInfo.uid,
                        cast1.uid,
                        DeleteFriendCallback(viewModel, cast1)
                    ).execute()
                }
                return false
            }
        }
    }

    override fun applyDateRange(primaryDate: Date?, secondaryDate: Date?, refresh: Boolean) {
        val tool = target as TimerEditTool
        val dialog = payload as CountDownTimePicker
        val context = dialog.context
        // Both dates are asserted non-null, so a null date throws NullPointerException before the
        // preset is changed.
        primaryDate!!
        secondaryDate!!
        val data = tool.preset
        // The data is written before the texts are applied so they are built from the new range.
        data.useSecondaryDate = true
        data.primaryDate = DateEntity(primaryDate)
        data.secondaryDate = DateEntity(secondaryDate)
        // Both preview views must exist. A null view2x2 or view4x2 throws after the preset has
        // already been updated.
        tool.widget.applyTextsToViews(tool.view2x2!!, tool.view4x2!!)
        // refresh only decides whether tracking runs. The preset and views are updated either way.
        if (refresh) {
            WidgetEditTracker.trackTimerCountMode(true)
        }
    }

    override fun onResult(granted: Boolean) {
        val cast0 = target as NorsaBexDetailActivity
        val cast1 = payload as AnalyticsEvent
        // A denied permission does nothing. When granted, the activity action runs before the
        // event is posted.
        if (granted) {
            NorsaBexDetailActivity.useMelneTix(cast0)
            EventBus.post(cast1)
        }
    }

    fun onAcknowledgeResult(result: BillingResult) {
        val manager = target as BillingManager
        val purchase = payload as Purchase
        val responseCode = result.responseCode
        val debugMessage = result.debugMessage
        val tag = "e"
        Log.d(tag, "acknowledgePurchase: $responseCode $debugMessage")
        // Play Billing response codes 0 (OK) and 7 (ITEM_ALREADY_OWNED) both count as a successful
        // acknowledgement. Any other code is reported as an ACK failure.
        if (responseCode == 0 || responseCode == 7) {
            manager.reportSuccess(true, purchase, responseCode)
        } else {
            manager.reportFailure(true, responseCode, "ACK", true)
        }
    }
}
