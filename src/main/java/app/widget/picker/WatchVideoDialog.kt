/*
 * A dialog offering up to three reward videos. setWatchedCount shows and fills the "(n/3)"
 * counter. WatchVideoAdListener adds one to the count each time an ad closes, and dismisses the
 * dialog once the limit is reached or the counter is not visible. The ad presenter is created
 * lazily through WatchVideoAdProvider and closed by the dismiss listener.
 */
package app.widget.picker

import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ads3.IncentiveAdPresenter
import app.ui.click.BaseDialog
import app.ui.click.ClickDispatcher
import com.telnerex.magicwidgets.R
import display.DensityUtils

class WatchVideoDialog(context: Context, val source: String) : BaseDialog(context) {

    companion object {
        const val INITIAL_INDEX = 0
    }

    val maxWatchCount = 3
    /**
     * Renames the generated property setter on the JVM, so that it does not clash with the
     * setWatchedCount(Int) method declared below.
     */
    @set:JvmName("assignWatchedCount")
    var watchedCount = INITIAL_INDEX

    private val contentView: TextView?
    private val watchNumbersView: TextView?
    private val watchButton: TextView?
    val ad = lazy(WatchVideoAdProvider(this, context))

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.mw_watch_video_dialog_layout, null)

        val mContentView = view.findViewById<TextView>(R.id.text)
        this.contentView = mContentView

        val mWatchNumbersView = view.findViewById<TextView>(R.id.watch_video_numbers)
        this.watchNumbersView = mWatchNumbersView

        val mWatchButton = view.findViewById<TextView>(R.id.watch_video_btn)
        this.watchButton = mWatchButton

        val cancelBtn = view.findViewById<TextView>(R.id.cancel_btn)

        val text = context.getString(R.string.mw_cancel)
        val ss = SpannableString(text)
        // Underlines the whole cancel label, from index 0 to its length.
        ss.setSpan(UnderlineSpan(), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        cancelBtn.text = ss
        cancelBtn.movementMethod = LinkMovementMethod.getInstance()
        cancelBtn.setOnClickListener { dismiss() }

        setContentLayout(view)

        // Closes the ad presenter whenever the dialog goes away, whether through cancel, the limit
        // being reached, or another dismissal.
        setOnDismissListener(DismissListener());
    }

    /**
     * Call this before ads are watched, because only a visible counter keeps the dialog open after
     * each ad; e.g. 1 shows "(1/3)".
     */
    fun setWatchedCount(watchedCount: Int) {
        this.watchedCount = watchedCount
        if (watchNumbersView != null) {
            watchNumbersView.visibility = View.VISIBLE
        }

        updateWatchNumbers(this.watchedCount)

        if (watchButton != null) {
            if (watchButton.layoutParams == null) {
                // With no layout params, the button gets match_parent width and wrap_content
                // height, so that the margin step below has params to change.
                watchButton.layoutParams = ConstraintLayout.LayoutParams(-1, -2)
            }
            if (watchButton.layoutParams is ConstraintLayout.LayoutParams) {
                val p = watchButton.layoutParams
                (p as ConstraintLayout.LayoutParams).topMargin = DensityUtils.dpToPx(watchButton.context, 40f)
            }
        }
    }

    private fun updateWatchNumbers(watchedCount: Int) {
        // Writes only while the counter is visible, so a counter that setWatchedCount never
        // revealed is left untouched.
        if (watchNumbersView != null && watchNumbersView.visibility == View.VISIBLE) {
            val text = "($watchedCount/3)"
            watchNumbersView?.text = text
        }
    }

    fun setOnWatchClickListener(callback: WatchVideoCallback) {
        // The click handler receives both the callback and this dialog.
        watchButton?.setOnClickListener(ClickDispatcher(7, callback, this))
    }

    fun setContentText(watchVideoContent: String) {
        contentView?.text = watchVideoContent
    }

    abstract class WatchVideoCallback {

        open fun onAdShown() {

        }

        open fun onWatched(count: Int) {

        }

        abstract fun onFinished()

        open fun onCancelled() {

        }
    }

    private class DismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            val watchDialog = dialog as WatchVideoDialog
            // Reading ad.value creates the presenter if it does not exist yet, so close always has
            // an instance to act on.
            watchDialog.ad.value.close()
        }
    }

    class WatchVideoAdListener(
        private val view: View,
        private val callback: WatchVideoCallback,
        private val dialog: WatchVideoDialog
    ) : IncentiveAdPresenter.IncentiveAdCallback {
        /**
         * onStart, onFinish and onRewardEarned do nothing; only closing an ad advances the count.
         */
        override fun onStart() {

        }

        override fun onFinish() {

        }

        override fun onRewardEarned(source: String) {
        }

        override fun onAdShowed() {
            callback.onAdShown()
        }

        // Counts a finished video; the dialog closes once the counter is hidden or the limit is reached.
        override fun onAdClosed() {
            // The count is raised before it is displayed, so going from 2 to 3 shows "(3/3)"; 3
            // meets maxWatchCount, which dismisses the dialog and calls onFinished.
            dialog.updateWatchNumbers(++dialog.watchedCount)
            callback.onWatched(dialog.watchedCount)
            // A missing counter view counts as GONE, so in that case the dialog closes after the
            // first ad.
            if ((dialog.watchNumbersView?.visibility ?: View.GONE) != View.VISIBLE || dialog.watchedCount >= dialog.maxWatchCount) {
                dialog.dismiss()
                callback.onFinished()
            }
        }
    }
}
