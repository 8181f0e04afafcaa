/*
 * A clickable span that opens the privacy policy page from the activity it was built with.
 */
package app.subscribe

import android.app.Activity
import android.text.style.ClickableSpan
import android.view.View
import com.telnerex.magicwidgets.base.ui.MWWebViewActivity

/** The privacy policy link of the subscription page's footer. */
class PrivacyPolicySpan(private val activity: Activity) : ClickableSpan() {
    override fun onClick(widget: View) {
        MWWebViewActivity.openPrivacyPolicy(activity)
    }
}
