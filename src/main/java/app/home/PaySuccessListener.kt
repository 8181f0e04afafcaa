/*
 * Payment callback that rebinds the fragment's ad content after a successful purchase.
 */
package app.home

import app.pay.PayCallback

class PaySuccessListener(
    val fragment: HomeCategoryFragment,
) : PayCallback {
    override fun onPaySuccessful() {
        fragment.adController?.mediationAdapter?.bindContent()
    }

    override fun onVipPageFinished() {

    }
}
