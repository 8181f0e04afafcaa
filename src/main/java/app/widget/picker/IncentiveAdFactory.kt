/*
 * Builds an IncentiveAdPresenter for the dialog's source when invoked, using the preview ad slot
 * for the source "preview_dialog_use_btn" and the material slot for any other source, null
 * included.
 */
package app.widget.picker

import android.content.Context
import android.text.TextUtils
import app.ads3.IncentiveAdPresenter
import com.ads.base.AdSlot

class IncentiveAdFactory(private val config: DialogViewModel, private val context: Context) : Function0<Any> {
    override fun invoke(): Any {
        val model = config
        val equals = TextUtils.equals(model.source, "preview_dialog_use_btn")
        val source = model.source
        val ctx = context
        return if (equals) {
            IncentiveAdPresenter(ctx, source, AdSlot.PREVIEW_INCENTIVE)
        } else {
            IncentiveAdPresenter(ctx, source, AdSlot.MATERIAL_INCENTIVE)
        }
    }
}
