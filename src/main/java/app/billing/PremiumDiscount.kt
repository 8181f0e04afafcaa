/*
 * Derives display prices for a discounted subscription offer from Play Billing product details,
 * falling back to a SkuDetails or to fixed defaults. Reads chain through lazies: product feeds
 * pricingPhases, which feeds formattedPrice and pricingPhaseList, which feed trialPricing and
 * recurringPricing. trialPricing also writes isEligible, so that flag means something only after
 * trialPricing.value has been read. getDurationText turns the recurring period into localized
 * text, and equality goes by product and productSku.
 */
package app.billing

import android.content.Context
import android.text.TextUtils
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails
import com.telnerex.magicwidgets.R

class PremiumDiscount {
    val productSku: SkuDetails? = null

    /**
     * Set only in the constructor body, which runs after the lazies are created; they read it on
     * first access, so they see the assigned value.
     */
    val product: ProductDetails?

    val pricingPhases: Lazy<List<ProductDetails.SubscriptionOfferDetails>?> = lazy {
        product?.subscriptionOfferDetails
    }

    val formattedPrice = lazy {
        // The first offer's token (what the discount purchase is launched with). takeIf guards the
        // empty list, so an empty offer list yields null rather than an index error.
        pricingPhases.value?.takeIf { it.isNotEmpty() }?.get(0)?.offerToken
    }

    /**
     * Phases of the first offer only; typed Any?, so both pricing lazies cast it back to a list of
     * PricingPhase.
     */
    val pricingPhaseList: Lazy<Any?> = lazy {
        pricingPhases.value?.takeIf { it.isNotEmpty() }?.get(0)?.pricingPhases?.pricingPhaseList
    }

    /**
     * Only trialPricing ever sets this, and only to false when phases exist but none is finite.
     * It reads true until trialPricing is first evaluated.
     */
    var isEligible = true

    companion object {
        /**
         * Used when no phases exist or none matches; periods are ISO 8601 durations, the form
         * getDurationText parses.
         */
        val defaultTrial = FinitePricing("US$0.99", "USD", "P1W")
        val defaultRecurring = InfinitePricing("US$29.99", "USD", "P1W")
    }

    constructor(product: ProductDetails?) {
        this.product = product
    }

    /**
     * For phases [mode 2, mode 1] this yields the first phase's price, currency and period; only
     * the first match counts.
     */
    val trialPricing: Lazy<FinitePricing> =
        lazy {
            val list =
                pricingPhaseList.value as List<ProductDetails.PricingPhase>?
            when {
                // No phases (null product, no offers, or an empty first offer): productSku's
                // introductory fields if set, else defaultTrial, with isEligible untouched.
                list.isNullOrEmpty() -> {
                    productSku?.let {
                        return@lazy FinitePricing(
                            it.introductoryPrice,
                            it.priceCurrencyCode,
                            it.introductoryPricePeriod
                        )
                    }
                    defaultTrial
                }

                else -> {
                    val finiteList = list.filter {
                        // 2表示finite
                        it.recurrenceMode == 2
                    }
                    when {
                        finiteList.isNotEmpty() ->
                            FinitePricing(
                                finiteList[0].formattedPrice,
                                finiteList[0].priceCurrencyCode,
                                finiteList[0].billingPeriod
                            )

                        // 默认每周订阅包
                        else -> {
                            isEligible = false
                            return@lazy defaultTrial
                        }
                    }
                }
            }
        }

    /**
     * Mirrors trialPricing but keeps mode 1 phases; for [mode 2, mode 1] it returns the second
     * phase, and when none matches it leaves isEligible alone.
     */
    val recurringPricing: Lazy<InfinitePricing> =
        lazy {
            val list =
                pricingPhaseList.value as List<ProductDetails.PricingPhase>?
            when {
                list.isNullOrEmpty() -> {
                    productSku?.let {
                        return@lazy InfinitePricing(
                            it.price,
                            it.priceCurrencyCode,
                            it.subscriptionPeriod
                        )
                    }
                    defaultRecurring
                }

                else -> {
                    val offerTrials = list.filter {
                        // 1表示infinite
                        it.recurrenceMode == 1
                    }
                    when {
                        offerTrials.isNotEmpty() ->
                            InfinitePricing(
                                offerTrials[0].formattedPrice,
                                offerTrials[0].priceCurrencyCode,
                                offerTrials[0].billingPeriod
                            )

                        // 默认每周订阅包
                        else -> {
                            return@lazy defaultRecurring
                        }
                    }
                }
            }
        }

    data class InfinitePricing(
        val price: String,
        val currencyCode: String,
        val period: String
    ) {
        override fun toString(): String {
            return "Infinite(price=$price, currencyCode=$currencyCode, period=$period)"
        }
    }

    data class FinitePricing(
        val price: String,
        val currencyCode: String,
        val period: String
    ) {
        override fun toString(): String {
            return "Finite(price=$price, currencyCode=$currencyCode, period=$period)"
        }
    }

    /**
     * The last character of the period picks the unit string and its digits give the count, so P1W
     * yields the week string alone and P3M yields 3 plus the month string.
     */
    fun getDurationText(context: Context): String {
        var result = ""
        try {
            val period = recurringPricing.value.period
            // last() throws on an empty period; the catch turns that, and any other failure, into
            // an empty result.
            val flag = period.last()
            val num = period.filter { it.isDigit() }
            // An unknown unit gives an empty unit, so P2D returns just 2.
            val duration = when (flag) {
                'W', 'w' -> context.getString(R.string.duration_week)
                'M', 'm' -> context.getString(R.string.duration_month)
                'Y', 'y' -> context.getString(R.string.duration_year)
                else -> ""
            }
            result = if (TextUtils.equals(num, "1")) {
                duration
            } else {
                "$num$duration"
            }
        } catch (ignored: Exception) {
        }
        return result
    }

    /**
     * Uses the same two fields as hashCode, so equal instances hash alike; the lazies and
     * isEligible play no part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PremiumDiscount) return false
        if (product != other.product) return false
        if (productSku != other.productSku) return false
        return true
    }

    override fun hashCode(): Int {
        var result = product?.hashCode() ?: 0
        result = 31 * result + (productSku?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DiscountDetail(product=$product, productSku=$productSku)"
    }
}
