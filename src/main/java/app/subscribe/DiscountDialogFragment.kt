/*
 * onViewCreated hands the buttons to shared click handlers with code 10 and saves the shown-once
 * flag. It then observes the billing client from PurchaseRegistry for the discount product and for
 * its connection state. A product arriving hides the loading animation and fills the price text.
 * Connection changes go to MultiCaseObserver with case 3.
 */
package app.subscribe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.billing.PremiumDiscount
import app.clicks.WidgetClickListener
import app.ui.click.ClickDispatcher
import billing.BillingManager
import billing.PurchaseRegistry
import com.airbnb.lottie.LottieAnimationView
import com.telnerex.magicwidgets.R
import friends.MultiCaseObserver
import subscription.SubscriptionPrefs

/**
 * The discount offer of Google Play builds: once connected, the discount product is asked for
 * (the billing manager in discount mode) and its first price shown; "buy" launches the offer,
 * "give up" keeps the dialog away for good.
 */
class DiscountDialogFragment : DialogFragment() {

    companion object {
        @JvmField
        var initFlag = 0
    }

    /** Set while a request or purchase of the dialog is under way. */
    var serviceUnavailable = false
    /**
     * The last value from productLiveData; null until one arrives.
     */
    var priceInfo: PremiumDiscount? = null
    /**
     * Assigned from PurchaseRegistry.billingClient even when that is null.
     */
    var viewModel: BillingManager? = null
    private var loadingView: LottieAnimationView? = null
    private var priceView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sub_discount_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingView = view.findViewById(R.id.sub_discount_loading)
        priceView = view.findViewById(R.id.sub_discount_price)
        view.findViewById<View>(R.id.sub_discount_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.sub_discount_buy).setOnClickListener(ClickDispatcher(10, this, view))
        val giveUp = view.findViewById<TextView>(R.id.sub_discount_give_up)
        giveUp.setOnClickListener(WidgetClickListener(10, giveUp, this))
        // Shown once: the offer is not offered on its own again.
        SubscriptionPrefs.getInstance(requireContext()).saveBoolean("h_e_d", true)
        val manager = PurchaseRegistry.billingClient
        viewModel = manager
        // Without a billing client only a toast is shown. No observer is registered, so no price
        // ever appears.
        if (manager == null) {
            showServiceError()
            return
        }
        // The animation stays until the first product value arrives, even a null one.
        setAnimationVisible(true)
        // Tied to viewLifecycleOwner, so the observer ends with the dialog's view.
        manager.productLiveData.observe(viewLifecycleOwner) { discount ->
            priceInfo = discount
            serviceUnavailable = false
            setAnimationVisible(false)
            bindPrice(discount)
        }
        manager.connectionState.liveData.observe(viewLifecycleOwner, MultiCaseObserver(this, 3))
    }

    private fun bindPrice(discount: PremiumDiscount?) {
        val context = context ?: return
        // && binds before ||, so a discount is shown when either product or productSku is set.
        if (discount == null || discount.product == null && discount.productSku == null) {
            priceView?.text = ""
            return
        }
        val trial = discount.trialPricing.value
        priceView?.text = getString(R.string.sub_discount_price, trial.price, discount.getDurationText(context))
    }

    fun setAnimationVisible(visible: Boolean) {
        loadingView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showServiceError() {
        // The toast is skipped once the fragment has no context.
        val context = context ?: return
        Toast.makeText(context, R.string.sub_service_error, Toast.LENGTH_SHORT).show()
    }

    /** Logs why the discount purchase could not start. */
    fun reportPayFailure(reason: String) {
        // Nothing is logged once the dialog is detached.
        val context = context ?: return
        val params = Bundle()
        params.putString("reason", reason)
        PurchaseRegistry.launcher?.logEvent(context, "gp_discount_sub_fail", params)
    }
}
