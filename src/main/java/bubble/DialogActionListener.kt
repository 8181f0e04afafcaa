/*
 * A click listener that picks its action by kind. Only kind 6 exists, and any other kind throws on
 * the first click, not at construction. For kind 6 the target must be a DialogViewModel whose
 * adFactory holds an IncentiveAdPresenter, and extra must be a View.OnClickListener; wrong types
 * fail with a ClassCastException only when the button is clicked.
 */
package bubble

import android.view.View
import android.view.ViewGroup
import app.ads3.IncentiveAdPresenter
import app.widget.picker.DialogViewModel

/**
 * One of the app's small click listeners of a dialog, chosen by [kind]; [target] is the dialog and
 * [extra] what that kind hands on.
 */
class DialogActionListener(private val kind: Int, private val target: Any, private val extra: Any?) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            6 -> {
                // The watch-video button of the editor's unlock dialog: a rewarded ad; once it is
                // earned and closed, the dialog closes and extra (the editor's save after the
                // video) runs.
                val dialog = target as DialogViewModel
                val onRewarded = extra as View.OnClickListener
                val presenter = dialog.adFactory.value as IncentiveAdPresenter
                // The ad is attached to the clicked view's root. Only the close event acts, so the
                // other callbacks stay empty, and the follow-up listener receives the same clicked
                // view.
                presenter.loadAndShowAd(view.context, view.rootView as ViewGroup,
                    object : IncentiveAdPresenter.IncentiveAdCallback {
                        override fun onStart() {}
                        override fun onFinish() {}
                        override fun onAdShowed() {}
                        override fun onRewardEarned(reward: String) {}
                        override fun onAdClosed() {
                            dialog.dismiss()
                            onRewarded.onClick(view)
                        }
                    })
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
