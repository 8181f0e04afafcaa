/*
 * Receives watch-video dialog callbacks for the edit activity, storing progress after each watched
 * video. On completion it resets that progress, saves the preset (which finishes the activity) and
 * dispatches the event the activity turns into a discount dialog.
 */
package com.telnerex.magicwidgets.edit

import android.widget.Toast

import app.widget.picker.AnalyticsEvent
import app.widget.picker.EventBus
import app.widget.picker.WatchVideoDialog

import com.telnerex.magicwidgets.R

class UnlockListener(private val activity: NorsaBexEditActivity) : WatchVideoDialog.WatchVideoCallback() {
    override fun onFinished() {
        Toast.makeText(activity, R.string.mw_success_to_unclock_widget, Toast.LENGTH_SHORT).show()
        activity.unlockProgress = NorsaBexEditActivity.DEFAULT_PROGRESS
        activity.saveWidget()
        EventBus.dispatch(AnalyticsEvent.SAVE_SUC_AFTER_THREE_VIDEO)
    }

    override fun onWatched(progress: Int) {
        activity.unlockProgress = progress
    }

}
