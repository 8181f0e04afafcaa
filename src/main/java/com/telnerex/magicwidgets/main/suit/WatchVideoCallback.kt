/*
 * Relays WatchVideoDialog progress: it stores each watched count in the activity's selectedIndex
 * and runs the given callback on finish, ignoring cancel and ad shown.
 */
package com.telnerex.magicwidgets.main.suit

import app.widget.picker.WatchVideoDialog

class WatchVideoCallback(
    private val activity: NorsaBexDetailActivity,
    private val callback: (() -> Unit)?
) : WatchVideoDialog.WatchVideoCallback() {
    override fun onWatched(count: Int) {
        activity.selectedIndex = count
    }

    override fun onFinished() {
        callback?.invoke()
    }

    override fun onCancelled() {
    }

    override fun onAdShown() {
    }
}
