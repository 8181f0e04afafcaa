/*
 * Builds SkuDetails from hand-written JSON and wraps each in a SkuItem; the third SkuItem argument
 * is true only for the yearly item.
 */
package fake

import app.billing.SkuItem
import com.android.billingclient.api.SkuDetails

/**
 * The page's two subscription products until the store has answered: a weekly and a yearly
 * plan (the yearly one chosen first), with the prices shown for them by default.
 */
object FakeSkuDetails {
    @JvmStatic
    fun create(): ArrayList<SkuItem> {
        // A new list is built on every call, so callers may change it. Only the yearly plan's JSON
        // carries an introductory price and period.
        return arrayListOf(
            SkuItem(
                SkuDetails(
                    """{"productId":"mw_vip_weekly","type":"subs","price":"US${'$'}2.99",""" +
                        """"price_currency_code":"USD","subscriptionPeriod":"P1W"}"""
                ), null, false
            ),
            SkuItem(
                SkuDetails(
                    """{"productId":"mw_vip_yearly","type":"subs","price":"US${'$'}29.99",""" +
                        """"price_currency_code":"USD","subscriptionPeriod":"P1Y",""" +
                        """"introductoryPrice":"US${'$'}0.99","introductoryPricePeriod":"P1W"}"""
                ), null, true
            )
        )
    }
}
