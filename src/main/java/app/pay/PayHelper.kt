/*
 * Routes every payment action by BuildConfig.isGP. Google Play builds go through PurchaseRegistry,
 * SubscribeViewModel, SubscribeActivity and the SubscriptionSaver preferences, while other builds
 * go through PremiumManager, WxPayActivity and WxDiscountDialog. Premium status is read again from
 * those sources on each call. The many alias methods all end in isPremium2, checkVipAndObserve or
 * startPayWithCallback. Payment callbacks are handed to the target activity through a class-level
 * setter before startActivity runs. The discount path also checks a preference flag written by
 * DiscountCallback.
 */
package app.pay

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.base.BuildConfig
import app.base.MagicWidgetPrefs
import app.subscribe.DiscountDialogFragment
import app.subscribe.SubscribeViewModel
import billing.PurchaseRegistry
import billing.SubStateListener
import com.telnerex.magicwidgets.debug.DebugActivity
import com.obrora.pay_gp.ui.SubscribeActivity
import com.obrora.pay_wx.activity.WxDiscountDialog
import com.obrora.pay_wx.activity.WxPayActivity
import com.wxapi.billing.PremiumManager
import subscription.SubscriptionSaver

/**
 * A helper class for managing payment-related operations.
 */
object PayHelper {
    /**
     * Checks if the user is a VIP and observes the result.
     *
     * @param activity The activity context.
     * @param observer The observer for the VIP status.
     * @param refresh Whether to refresh the purchases.
     */
    @JvmStatic
    fun checkVipAndObserve(
        activity: FragmentActivity?,
        observer: Observer<in Boolean>?,
        refresh: Boolean
    ) {
        if (BuildConfig.isGP) {
            // Google Play builds need both values to register a lifecycle-bound observer, so if
            // either is missing the call does nothing.
            if (activity == null || observer == null) {
                return
            }
            if (refresh) {
                // The safe call skips the refresh when no billing client exists; otherwise
                // purchases are reloaded before observing, so the LiveData can emit a current
                // state.
                PurchaseRegistry.billingClient?.refreshPurchases()
            }
            // The ViewModel is scoped to the activity. SubStateListener wraps the caller's
            // observer, the observation ends when the activity is destroyed, and a null
            // isValidDataLive means nothing is observed.
            ViewModelProvider(activity).get(SubscribeViewModel::class.java).isValidDataLive?.observe(
                activity,
                SubStateListener(observer)
            )
        } else {
            // Outside Google Play, checkVip gets the activity as given and a null second argument,
            // and the observer is not registered.
            PremiumManager.getInstance().checkVip(activity, null)
        }
    }

    /**
     * Starts the payment process.
     *
     * @param context The context.
     * @param extras The extras to pass to the payment activity.
     */
    @JvmStatic
    fun startPay(context: Context, extras: Bundle?) {
        // With a null callback the page still opens, but no one is told about payment success or
        // the page closing.
        startPayWithCallback(context, extras, null)
    }

    /**
     * Starts the payment process with a callback.
     *
     * @param context  The context.
     * @param extras   The extras to pass to the payment activity.
     * @param callback The callback to be executed.
     */
    @JvmStatic
    fun startPayWithCallback(
        context: Context,
        extras: Bundle?,
        callback: PayCallback?
    ) {
        if (!BuildConfig.isGP) {
            // The forwarder is registered on the class before the activity starts, so
            // WxPayActivity has it when it runs.
            WxPayActivity.setCallback(object : WxPayActivity.PayCallback {
                override fun onPaySuccessful() {
                    // The safe calls let a null callback pass silently.
                    callback?.onPaySuccessful()
                }

                override fun onVipPageFinished() {
                    callback?.onVipPageFinished()
                }
            })
            context.startActivity(Intent(context, WxPayActivity::class.java).putExtras(extras))
        } else {
            // Forwards the same two events as the other branch, typed as PurchaseRegistry.Logger
            // so SubscribeActivity can hold it.
            val wrapper: PurchaseRegistry.Logger = object : PurchaseRegistry.Logger {
                override fun onPaySuccessful() {
                    callback?.onPaySuccessful()
                }

                override fun onVipPageFinished() {
                    callback?.onVipPageFinished()
                }
            }
            // This is null when there is no billing client. The check below is then false, and the
            // subscription page opens.
            val subscriptionsSupported = PurchaseRegistry.billingClient?.subscriptionsSupported
            // While this flag is set, the debug screen opens instead of the subscription page.
            if (subscriptionsSupported?.value == true) {
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and finishes the
                // activities above it, instead of stacking a new copy.
                context.startActivity(
                    Intent(context, DebugActivity::class.java).setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                )
            } else {
                // Set before startActivity so the new page can pick up the wrapper.
                SubscribeActivity.callback = wrapper
                context.startActivity(
                    Intent(context, SubscribeActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtras(extras)
                )
            }
        }
    }

    /**
     * Opens the subscription management page.
     *
     * @param activity The activity context.
     */
    @JvmStatic
    fun openSubscriptionManage(activity: AppCompatActivity) {
        // Builds other than Google Play do nothing here.
        if (BuildConfig.isGP) {
            // The sku is the product id saved under "p_i", or empty if none is saved, and the !!
            // throws if the registry has no saver. For the id monthly, the query becomes
            // sku=monthly&package= followed by the app's package name.
            val url = "https://play.google.com/store/account/subscriptions?sku=" +
                    PurchaseRegistry.subscriptionSaver!!.store.preferences.getString(
                        "p_i", ""
                    ) +
                    "&package=" + activity.packageName
            try {
                val intent = Intent()
                // A plain VIEW action lets the system choose a handler for the web URL.
                intent.setAction("android.intent.action.VIEW")
                intent.setData(Uri.parse(url))
                activity.startActivity(intent)
            } catch (e: Exception) {
                // Any failure, such as no app able to handle the URL, reaches the caller as a
                // RuntimeException carrying the message.
                throw RuntimeException(e.message)
            }
        }
    }

    /**
     * Checks if the user is a premium user: the WeChat membership outside Google Play builds, the
     * saved subscription state ("v_s", written true only for a verified purchase) in them.
     *
     * @return true if the user is a premium user, false otherwise (also before anything is saved).
     */
    @JvmStatic
    val isPremium2: Boolean
        @JvmName("premiumState") get() = if (!BuildConfig.isGP) {
            PremiumManager.getInstance().isPremium
        } else {
            val saver = PurchaseRegistry.subscriptionSaver
            // Without a saver there is no saved state, so the answer is false instead of an
            // exception.
            if (saver != null) {
                saver.store.preferences.getBoolean(
                    "v_s",
                    false
                )
            } else {
                false
            }
        }

    /**
     * The premium check under the other names callers use.
     */
    @JvmStatic
    fun isPremium2(): Boolean = isPremium2

    @JvmStatic
    fun isVip(): Boolean = isPremium2

    @JvmStatic
    fun isPremium(): Boolean = isPremium2

    @JvmStatic
    fun isPro(): Boolean = isPremium2

    /**
     * Whether the premium state differs from the one the caller saw before.
     */
    @JvmStatic
    fun isVipChanged(wasVip: Boolean): Boolean = isPremium2 != wasVip

    /**
     * [checkVipAndObserve] under the name callers use.
     */
    @JvmStatic
    fun observe(activity: FragmentActivity?, observer: Observer<in Boolean>?, refresh: Boolean) {
        checkVipAndObserve(activity, observer, refresh)
    }

    /**
     * Opens the VIP page; [startPayWithCallback] under the names callers use.
     */
    @JvmStatic
    fun openVipPage(context: Context, extras: Bundle?, callback: PayCallback?) {
        startPayWithCallback(context, extras, callback)
    }

    /**
     * Identical to openVipPage; all three arguments are passed on unchanged.
     */
    @JvmStatic
    fun showVipPage(context: Context, extras: Bundle?, callback: PayCallback?) {
        startPayWithCallback(context, extras, callback)
    }

    /**
     * After a page left a purchase pending (the user backed out of the VIP page), the discount
     * offer is shown if it is due.
     */
    @JvmStatic
    fun handlePending(activity: FragmentActivity) {
        // Passing false keeps every gate, so a premium user or a stored false flag means no
        // dialog.
        showDiscountDialogIfNeeded(activity, false)
    }

    /**
     * Checks if a discount is available.
     *
     * @param force Whether to force the check.
     * @return `force xor isPremium2` outside Google Play builds, false otherwise.
     */
    @JvmStatic
    fun isDiscountAvailable(force: Boolean): Boolean {
        return if (!BuildConfig.isGP) {
            // The xor is true only when force and premium differ. Force false with a premium user
            // gives true, force true with a free user gives true, and equal values give false.
            force xor isPremium2
        } else {
            false
        }
    }

    /**
     * Shows the discount dialog if needed.
     *
     * @param activity The activity context.
     */
    @JvmStatic
    fun showDiscountDialog(activity: FragmentActivity) {
        // The same unforced check as handlePending.
        showDiscountDialogIfNeeded(activity, false)
    }

    /**
     * Shows the discount dialog if needed.
     *
     * @param activity The activity context.
     * @param force Whether to force the dialog to be shown.
     */
    @JvmStatic
    fun showDiscountDialogIfNeeded(activity: FragmentActivity, force: Boolean) {
        // The flag stored by DiscountCallback defaults to true, so the dialog is allowed before
        // any server answer arrives. A stored false blocks it even when force is set.
        if (!MagicWidgetPrefs.getInstance(activity).getBoolean("k_is_s_d_d", true)) {
            return
        }
        // Force bypasses only this premium check and the Google Play flags below, not the server
        // flag above.
        if (!force && isPremium2) {
            return
        }
        if (BuildConfig.isGP) {
            // Without force, the dialog opens only if neither "g_u_f" nor "h_e_d" is true in the
            // subscription preferences, and both default to false.
            if (force || !(SubscriptionSaver.Factory.getInstance(activity).store.preferences.getBoolean(
                    "g_u_f",
                    false
                )
                        || SubscriptionSaver.Factory.getInstance(activity).store.preferences.getBoolean(
                    "h_e_d", false))
            ) {
                // showNow commits synchronously, so it must run on the main thread before the
                // activity's state is saved, or the fragment manager throws.
                DiscountDialogFragment().showNow(
                    activity.supportFragmentManager,
                    "discount_dialog"
                )
            }
        } else {
            // Outside Google Play, force is passed on and WxDiscountDialog makes the decision.
            WxDiscountDialog.show(activity, force)
        }
    }
}
