/*
 * Hides the activity's VIP guide group when invoked.
 */
package app.widget.edit

import android.view.View

class HideGroupAction(val owner: SubGuideActivity) : () -> Unit {
    override fun invoke() {
        owner.vipGuideGroup.value.visibility = View.GONE
    }
}
