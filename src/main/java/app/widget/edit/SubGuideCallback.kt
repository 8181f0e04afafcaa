/*
 * Passes watch-video dialog results back to SubGuideActivity: each watch updates its watchCount,
 * and finishing runs the optional callback.
 */
package app.widget.edit

import app.widget.picker.WatchVideoDialog

class SubGuideCallback(private val activity: SubGuideActivity, private val callback: (() -> Unit)?) : WatchVideoDialog.WatchVideoCallback() {
    override fun onAdShown() {
    }

    override fun onWatched(watchedCount: Int) {
        activity.watchCount = watchedCount
    }

    override fun onCancelled() {
    }

    override fun onFinished() {
        callback?.invoke()
    }
}
