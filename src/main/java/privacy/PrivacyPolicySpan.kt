package privacy

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.telnerex.magicwidgets.base.ui.MWWebViewActivity

/**
 * The "privacy policy" link of the agreement dialog: opens the policy page.
 */
class PrivacyPolicySpan(private val context: Context) : ClickableSpan() {

    override fun onClick(widget: View) {
        MWWebViewActivity.openPrivacyPolicy(context)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
