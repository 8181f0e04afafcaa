package privacy

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.telnerex.magicwidgets.base.ui.MWWebViewActivity

/**
 * The "user agreement" link of the agreement dialog: opens the agreement page.
 */
class UserAgreementSpan(private val context: Context) : ClickableSpan() {

    override fun onClick(widget: View) {
        MWWebViewActivity.openUserAgreement(context)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
