/*
 * Each call returns whatever BillingManager.createBackoff builds, and nothing is cached here.
 */
package discount

import billing.BillingManager
import retry.BackoffConfig

/**
 * The discount offer's request settings: its requests retry with the billing manager's backoff.
 */
object DiscountViewModel {
    @JvmStatic
    fun requestOwner(): BackoffConfig = BillingManager.createBackoff()
}
