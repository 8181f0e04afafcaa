/*
 * Subscription screen that sets everything up in onCreate. It binds the layout to a
 * SubscribeViewModel and wires two plan buttons; selectPlan copies the matching SKU into the view
 * model's tertiarySku. It also builds the footer text with policy and agreement spans, starts a
 * pulsing price animation, and attaches observers to the view model's LiveData. Billing connects
 * unless the purchase helper already holds true, and page-show analytics are logged. finish
 * reports the outcome to the static callback, then clears it; onDestroy detaches refund observers
 * and notifies the activity hook.
 */
package com.obrora.pay_gp.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import app.binding.SubscriptionBinding
import androidx.lifecycle.ViewModelProvider
import base.activity.BaseActivity
import billing.BillingManager
import billing.EventObserver
import billing.PurchaseRegistry
import app.binding.ItemBindingBase
import com.telnerex.magicwidgets.R
import app.quabeno.SwitchingObserver
import billing.CallbackObserver
import app.logging.SwitchObserver
import app.subscribe.ActivityFinisher
import app.subscribe.AnalyticsEventHandler
import app.subscribe.ObserverAdapter
import app.subscribe.PrivacyPolicySpan
import app.subscribe.PurchaseFlowLauncher
import app.subscribe.PurchaseStateForwarder
import app.subscribe.RefundResultObserver
import app.subscribe.SkuListObserver
import app.subscribe.SubscribeViewModel
import app.subscribe.UserAgreementSpan
import androidx.core.util.Pair as ValueWrapper

class SubscribeActivity : BaseActivity() {

    companion object {

        /**
         * Static and shared across launches. finish calls onPaySuccessful only when paySuccessful
         * is set, always calls onVipPageFinished, then nulls this field, so a caller must assign
         * it again before every launch.
         */
        @JvmField
        var callback: PurchaseRegistry.Logger? = null

        /** Extra of the debug screen's look at the success view; it shows the view only. */
        const val SHOW_SUCCESS = "show_success"
    }

    /**
     * Both lateinit properties are assigned in onCreate before selectPlan first runs, which reads
     * them.
     */
    lateinit var subViewModel: SubscribeViewModel
    lateinit var subBinding: ItemBindingBase
    /**
     * Both fields hold the literal string "null" when the intent lacks the extra, and both end up
     * in analytics event names and values.
     */
    var source = "null"
    var category = "null"
    var priceAnimator: AnimatorSet? = null
    var billing: BillingManager? = null


    /**
     * Read only in finish, where it decides whether onPaySuccessful is reported.
     */
    var paySuccessful = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billing = PurchaseRegistry.billingClient
        subBinding = SubscriptionBinding(layoutInflater.inflate(R.layout.sub_main_activity, null))
        setContentView(subBinding.root)
        subViewModel = ViewModelProvider(this).get(SubscribeViewModel::class.java)
        subBinding.viewModel = subViewModel
        // When the intent carries SHOW_SUCCESS as true, buttonLayout is made visible.
        if (intent.getBooleanExtra(SHOW_SUCCESS, false)) {
            subBinding.buttonLayout.visibility = android.view.View.VISIBLE
        }

        source = intent.getStringExtra("source") ?: "null"
        category = intent.getStringExtra("category") ?: "null"

        subBinding.contentLayout.setOnClickListener {
            selectPlan(true, false)
        }
        subBinding.badgeLayout.setOnClickListener {
            selectPlan(false, true)
        }
        // The second plan (badgeLayout) starts out selected.
        selectPlan(false, true)


        val privacyPolicy = getString(R.string.sub_privacy_policy)
        val userAgreement = getString(R.string.sub_user_agreement)
        val full = getString(R.string.sub_illustration, privacyPolicy, userAgreement)
        // Each span is placed by finding its phrase inside the formatted string. For example, with
        // full = "See A and B" and privacyPolicy = "A", start is 4 and the span covers 4 to 5.
        val start = full.indexOf(privacyPolicy)
        val start1 = full.indexOf(userAgreement)
        val illustration = SpannableString(full)
        illustration.setSpan(PrivacyPolicySpan(this), start, start + privacyPolicy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        illustration.setSpan(UserAgreementSpan(this), start1, start1 + userAgreement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        subBinding.footerText.text = illustration
        subBinding.footerText.movementMethod = LinkMovementMethod.getInstance()

        val text = getString(R.string.sub_reset_buy)
        val restore = SpannableString(text)
        // The underline covers the whole restore text, from 0 to its length.
        restore.setSpan(UnderlineSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        subBinding.actionText.text = restore
        subBinding.actionText.movementMethod = LinkMovementMethod.getInstance()


        // Endless pulsing scale animation on the price view.
        if (priceAnimator == null) {
            if (subBinding.centerText != null) {
                priceAnimator = AnimatorSet()
                // Scale runs 1 → 1.05 → 1 → 1.04 on X (1.03 on Y). Each child takes the set's 1500
                // ms, then reverses, forever.
                val priceAnimX = ObjectAnimator.ofFloat(subBinding.centerText, "scaleX", 1f, 1.05f, 1f, 1.04f)
                val priceAnimY = ObjectAnimator.ofFloat(subBinding.centerText, "scaleY", 1f, 1.05f, 1f, 1.03f)
                priceAnimator!!.duration = 1500L
                priceAnimX.repeatCount = ValueAnimator.INFINITE
                priceAnimY.repeatCount = ValueAnimator.INFINITE
                priceAnimX.repeatMode = ValueAnimator.REVERSE
                priceAnimY.repeatMode = ValueAnimator.REVERSE
                priceAnimator!!.playTogether(priceAnimX, priceAnimY)
                priceAnimator!!.start()
            }
        }
        // If the set is already running, it is cancelled before start so that it restarts from its
        // first frame.
        if (priceAnimator!!.isRunning) {
            priceAnimator!!.cancel()
        }
        priceAnimator!!.start()

        subViewModel.purchaseHelper?.let { it.stateData.observe(this, SwitchingObserver(this, 6)) }
        subViewModel.skuListData?.observe(this, CallbackObserver(1, SkuListObserver(this)))
        subViewModel.selectedSkuEvent.observe(this, EventObserver(2, PurchaseFlowLauncher(this)))
        subViewModel.getService()?.let {
            it.stateHolder.purchaseState.observe(this, ObserverAdapter(1, PurchaseStateForwarder(subViewModel)))
        }
        subViewModel.refundEvent.observe(this, SwitchObserver(2, RefundResultObserver(this)))
        subViewModel.closeEvent.observe(this, ObserverAdapter(2, ActivityFinisher(this)))
        // errorEvent is seeded with an empty pair before its observer is attached. The observer
        // therefore receives this value first, once the activity is started.
        subViewModel.errorEvent.value = ValueWrapper("", null)
        subViewModel.errorEvent.observe(this, EventObserver(3, AnalyticsEventHandler(this)))

        // Only connect billing when the helper does not already report a true state.
        val loading = subViewModel.purchaseHelper?.latestValue()?.value == true
        if (!loading) {
            billing?.connect()
        }

        // With source "home" and category "widget", this logs vip_page_show with "home~widget" and
        // then show_home with "widget".
        val pageBundle = Bundle()
        pageBundle.putString("show_gp_sub_page", "$source~$category")
        PurchaseRegistry.launcher?.trackEvent("vip_page_show")
        PurchaseRegistry.launcher?.logEvent(this, "vip_page_show", pageBundle)
        val sourceBundle = Bundle()
        sourceBundle.putString("show_gp_sub_page", category)
        PurchaseRegistry.launcher?.logEvent(this, "show_$source", sourceBundle)
        // Paired with onActivityDestroyed in onDestroy.
        PurchaseRegistry.activityHook?.onActivityCreated(this)
    }


    override fun onResume() {
        super.onResume()
    }


    // Marks one of the two plan buttons as selected and picks the matching SKU.
    fun selectPlan(firstSelected: Boolean, secondSelected: Boolean) {
        // Calls where both flags are equal are ignored, so after any applied call exactly one
        // button is selected.
        if (firstSelected == secondSelected) {
            return
        }
        subBinding.contentLayout.isSelected = firstSelected
        subBinding.badgeLayout.isSelected = secondSelected
        if (firstSelected) {
            // The SKU follows the view id, not the button's position: whichever layout has id
            // sub_rb_one_info maps to primarySku, and the other maps to secondarySku.
            subViewModel.tertiarySku = if (subBinding.contentLayout.id == R.id.sub_rb_one_info) {
                subViewModel.primarySku
            } else {
                subViewModel.secondarySku
            }
        } else if (secondSelected) {
            subViewModel.tertiarySku = if (subBinding.badgeLayout.id == R.id.sub_rb_one_info) {
                subViewModel.primarySku
            } else {
                subViewModel.secondarySku
            }
        }
    }


    override fun finish() {
        // The callback runs before super.finish and is cleared only afterwards, so it still sees
        // this activity finishing.
        if (paySuccessful) {
            callback?.onPaySuccessful()
        }
        callback?.onVipPageFinished()
        super.finish()
        callback = null
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaches every observer this activity registered on refundData, if it exists.
        subViewModel.refundData?.removeObservers(this)
        PurchaseRegistry.activityHook?.onActivityDestroyed(this)
    }


}
