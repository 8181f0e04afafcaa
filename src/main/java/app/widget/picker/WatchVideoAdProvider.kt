/*
 * Builds the dialog's ad presenter on the first read of its lazy ad, using the free-image slot for
 * source "image_picker" and the unsubscribe slot for any other source.
 */
package app.widget.picker

import android.content.Context
import android.text.TextUtils
import app.ads3.IncentiveAdPresenter
import com.ads.base.AdSlot

class WatchVideoAdProvider(private val dialog: WatchVideoDialog, private val context: Context) :
    Function0<IncentiveAdPresenter> {
    override fun invoke(): IncentiveAdPresenter {
        return if (TextUtils.equals(dialog.source, "image_picker")) {
            IncentiveAdPresenter(context, dialog.source, AdSlot.FREE_IMAGE_INCENTIVE)
        } else {
            IncentiveAdPresenter(context, dialog.source, AdSlot.UNSUB_INCENTIVE)
        }
    }
}
