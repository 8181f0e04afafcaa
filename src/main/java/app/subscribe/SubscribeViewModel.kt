/*
 * Holds the subscription page's state for its views. The billing properties are getters that go
 * back to PurchaseRegistry on every read, so each is null while no manager is registered. The
 * shown products come from currentSkus, which prefers the store's loaded list, then the manager's
 * own list, then the defaults built once at construction. Clicks leave as one-shot events
 * (selectedSkuEvent, closeEvent). errorEvent is bound once at construction, so a manager
 * registered later does not replace it. Period strings become display text in formatPeriod, and
 * trial offers become a day count in parseTrialDays.
 */
package app.subscribe

import android.app.Application
import androidx.core.util.Pair
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.billing.SkuItem
import billing.BillingManager
import billing.PurchaseRegistry
import billing.PurchaseState
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails
import com.telnerex.magicwidgets.R
import fake.FakeSkuDetails
import state.BillingClientWrapper

/**
 * The subscription page's state: the products (the store's, else the defaults), the chosen one,
 * and the page's events. The billing work is the app's [BillingManager] (the "service").
 */
class SubscribeViewModel(application: Application) : AndroidViewModel(application) {

    /** The app's billing manager; null outside Google Play builds. */
    fun getService(): BillingManager? = PurchaseRegistry.billingClient

    /** The billing connection state, (connected, code). */
    val purchaseHelper: BillingClientWrapper?
        get() = getService()?.connectionState

    /** The products the store answered (empty until then). */
    val skuListData: MutableLiveData<List<SkuItem>>?
        get() = getService()?.skuListLiveData

    /** The products shown until the store has answered. */
    val defaultSkus: ArrayList<SkuItem> = FakeSkuDetails.create()

    /** Each purchase state the billing manager reports. */
    @Suppress("UNCHECKED_CAST")
    val isValidDataLive: LiveData<PurchaseState>?
        get() = getService()?.stateHolder?.stateData as LiveData<PurchaseState>?

    /** The product to buy, once per click. */
    val selectedSkuEvent = SingleEventLiveData<SkuItem?>()

    /** True closes the page. */
    val closeEvent = SingleEventLiveData<Boolean>()

    /** True once a valid purchase was reported while the page is open. */
    val refundEvent = MutableLiveData<Boolean>()
    /**
     * Another name for refundEvent; reading or writing either touches the same live data.
     */
    val refundData: MutableLiveData<Boolean>
        get() = refundEvent

    /** The billing events and the page's clicks, (name, error). */
    val errorEvent: MutableLiveData<Pair<String, Throwable?>> =
        getService()?.errorEvents ?: MutableLiveData(Pair<String, Throwable?>("", null))
    /**
     * clickEvent is the same object as errorEvent, so page clicks and billing errors share one
     * stream. Without a manager the fallback starts with a pair that has no error, and new
     * observers receive that value first.
     */
    val clickEvent: MutableLiveData<Pair<String, Throwable?>>
        get() = errorEvent

    /**
     * Backing fields of primarySku, secondarySku and tertiarySku; writing through either name
     * changes the same value.
     */
    var firstSkuDetails: SkuItem? = null
    var secondSkuDetails: SkuItem? = null
    var selectedSku: SkuItem? = null

    /** The page's names for the first, second and chosen product. */
    var primarySku: SkuItem?
        get() = firstSkuDetails
        set(value) {
            firstSkuDetails = value
        }
    var secondarySku: SkuItem?
        get() = secondSkuDetails
        set(value) {
            secondSkuDetails = value
        }
    var tertiarySku: SkuItem?
        get() = selectedSku
        set(value) {
            selectedSku = value
        }

    /**
     * Plain counters that live as long as the view model; nothing in this class changes them.
     */
    var subscribeClickCount = 0
    var restoreClickCount = 0

    /** The products in use: the store's when it answered, else the manager's, else the defaults. */
    private fun currentSkus(): List<SkuItem> {
        val loaded = skuListData?.value
        // An empty store answer counts as no answer, so the page falls back instead of showing no
        // products.
        if (!loaded.isNullOrEmpty()) {
            return loaded
        }
        // The manager's list is returned even when it is empty; the defaults are used only when
        // there is no manager or it has no list.
        return getService()?.skuList ?: defaultSkus
    }

    /** Whether at least [count] products are there to show. */
    fun hasEnoughSkus(count: Int): Boolean = currentSkus().size >= count

    /**
     * An ISO 8601 period as shown after a price: "P1W" the week text, "P3M" "3" and the month
     * text; an unknown unit leaves the digits.
     */
    fun formatPeriod(period: String): String {
        // Returns before period.last(), which would throw on an empty string.
        if (period.isEmpty()) {
            return ""
        }
        val context = getApplication<Application>()
        // Only the last character picks the unit; any other letter gives no unit text, leaving
        // just the digits.
        val unit = when (period.last()) {
            'D', 'd' -> context.getString(R.string.duration_day)
            'W', 'w' -> context.getString(R.string.duration_week)
            'M', 'm' -> context.getString(R.string.duration_month)
            'Y', 'y' -> context.getString(R.string.duration_year)
            else -> ""
        }
        // All digits in the string are joined, and only a count of exactly "1" is dropped: "P10D"
        // gives "10" plus the day text, and a period with no digits gives the unit alone.
        val count = period.filter { it.isDigit() }
        return if (count == "1") unit else "$count$unit"
    }

    /**
     * Applies formatPeriod to the subscription period of the older SkuDetails type.
     */
    fun formatSubscriptionPeriod(details: SkuDetails): String = formatPeriod(details.subscriptionPeriod)

    companion object {
        /**
         * The days of the free trial of the first offer that has a finite phase ("P3D" 3, "P1W"
         * 7, "P1M" 30, "P1Y" 365); 0 without one.
         */
        @JvmStatic
        fun parseTrialDays(offers: List<ProductDetails.SubscriptionOfferDetails>?): Int {
            // A null list gives 0, and so does an empty one once the loop finds nothing.
            offers ?: return 0
            for (offer in offers) {
                // An offer without pricing phases, or without a finite recurring phase, is
                // skipped, so later offers are still checked.
                val phase = offer.pricingPhases?.pricingPhaseList
                    ?.firstOrNull { it.recurrenceMode == ProductDetails.RecurrenceMode.FINITE_RECURRING }
                    ?: continue
                val period = phase.billingPeriod ?: continue
                // A period with no digits skips the offer. The first offer that gets past this
                // line decides the result, even when its unit is unknown and it returns 0.
                val count = period.filter { it.isDigit() }.toIntOrNull() ?: continue
                // Weeks are multiplied by 7, so "P2W" gives 14; months and years use fixed day
                // counts, not calendar lengths.
                return when (period.last()) {
                    'D', 'd' -> count
                    'W', 'w' -> count * 7
                    'M', 'm' -> count * 30
                    'Y', 'y' -> count * 365
                    else -> 0
                }
            }
            return 0
        }
    }
}
