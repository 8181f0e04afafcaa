package billing

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

import app.astronomy2.MultiCallback
import fake.FakeSkuDetails
import json.ValueStore
import app.subscribe.SingleEventLiveData
import m0.c_2
import app.network.ApiClient
import network.SkuApi
import ni.f0_2
import app.serialization.x_2
import retry.BackoffConfig
import retry.RetryHandler
import retry.RetryPolicy
import app.billing.PremiumDiscount
import app.billing.SkuItem
import state.BillingClientWrapper
import subscription.SubscriptionSaver
import app.photoframe.DispatchTask

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.b_2
import com.google.android.gms.internal.play_billing.zzai
import com.google.android.gms.internal.play_billing.zzb
import com.obrora.pay_gp.http.api.ResponseResult
import com.obrora.pay_gp.http.api.SkuItemResult

class BillingManager(val application: Application) :
    p3.k_2,
    p3.d_2,
    p3.n_2,
    p3.j_2,
    p3.h_2 {

    /**
     * Becomes PurchaseState.pending on the next report and is then reset to false.
     */
    var restoring = false
    var connecting = false

    val purchaseListener: SubscriptionSaver? = AppConfig.saver

    val billingClient: p3.c_2
    val skuList: ArrayList<SkuItem>

    val skuListLiveData: MutableLiveData<List<SkuItem>>
    val productLiveData: MutableLiveData<PremiumDiscount>
    val stateHolder: p3.a0_2
    val connectionState = BillingClientWrapper(c_2(false, 0))    //key:是否已连接  value:响应码
    val subscriptionsSupported = MutableLiveData(false)
    val pendingTask = MutableLiveData<NamedTask?>(null)
    val errorEvents = MutableLiveData(c_2<String, Throwable?>("", null))

    var discountMode = 0
    /**
     * Computed once, on first access, from productId of the first two skuList entries. It throws
     * if skuList has fewer than two items or either skuDetails is null. Later changes to skuList
     * are not picked up.
     */
    val skuIdsLazy: Lazy<ArrayList<String>> = lazy {
        arrayListOf(
            skuList[0].skuDetails!!.b.optString("productId"),
            skuList[1].skuDetails!!.b.optString("productId")
        )
    }

    val reconnectHelper = RetryHandler(createBackoff())
    var reconnectEnabled = true

    /**
     * Only sku ids with an entry here are offered in b().
     */
    val skuRenewMap = HashMap<String, Boolean>(2)

    abstract class NamedTask(val taskName: String) {
        open fun run() {}
    }

    init {
        val clientParams = f0_2()
        if (application == null) {
            throw IllegalArgumentException("Please provide a valid Context.")
        }
        billingClient = p3.c_2(clientParams, application, this)

        // getSkuIds reads from skuList. b() replaces skuListLiveData's value but never skuList
        // itself.
        skuList = FakeSkuDetails.create()
        skuListLiveData = MutableLiveData(skuList)
        productLiveData = MutableLiveData()
        stateHolder = p3.a0_2(MutableLiveData<Any>(), SingleEventLiveData<Any>())

        // Runs last, after every field it touches is set.
        connect()
    }

    companion object {
        @JvmField
        var instance: BillingManager? = null

        @JvmStatic
        fun createBackoff(): BackoffConfig {
            val config = BackoffConfig(500L, 2.0f)
            config.minDelay = 1000L
            config.maxDelay = 2000L
            return config
        }

        @JvmStatic
        fun acknowledge(purchase: Purchase, manager: BillingManager) {
            Log.d("e", "acknowledgePurchase")
            val json = purchase.c
            // optString falls back to "purchaseToken" when "token" is absent. A missing or empty
            // token is caught by the isEmpty check below.
            val token: String? = json.optString("token", json.optString("purchaseToken"))
            requireNotNull(token) { "Purchase token must be set" }
            val params = p3.a_2()
            params.a = token
            val listener = MultiCallback(4, manager, purchase)
            val client = manager.billingClient
            // Every early exit logs through g0 and still calls the listener, so the caller always
            // receives a result.
            if (!client.X()) {
                val result = b_2.j
                client.g0(x_2.a(2, 3, result))
                listener.a(result)
                return
            }
            if (TextUtils.isEmpty(params.a)) {
                zzb.zzk("BillingClient", "Please provide a valid purchase token.")
                val result = b_2.g
                client.g0(x_2.a(26, 3, result))
                listener.a(result)
                return
            }
            if (!client.o) {
                val result = b_2.b
                client.g0(x_2.a(27, 3, result))
                listener.a(result)
                return
            }
            // A null from f0 is treated as failure: the d0 result is logged and handed to the
            // listener.
            if (client.f0(p3.g0_2(client, params, listener), 30000L, p3.h0_2(
                    client,
                    listener
                ), client.b0()
                ) == null
            ) {
                val result = client.d0()
                client.g0(x_2.a(25, 3, result))
                listener.a(result)
            }
        }

    }

    override fun a(billingResult: BillingResult, list: List<Purchase>) {
        handlePurchases(false, false, list)
    }

    /**
     * Product details response. In discountMode 1 only list[0] is used. In mode 0, products are
     * keyed by productId, so duplicates collapse. A count different from getSkuIds().size is
     * reported but processing continues.
     */
    override fun b(billingResult: BillingResult, list: ArrayList<p3.g>) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage

        val discount = productLiveData
        val events = errorEvents
        if (responseCode == 0) {
            val size = getSkuIds().size
            if (list.isEmpty()) {
                if (discountMode == 1) {
                    discount.postValue(PremiumDiscount(null))
                    events.postValue(c_2("pull_gp_sku_sdk_fail", RuntimeException("Null_DIS")))

                } else {
                    val error = RuntimeException("Null_SDL")
                    events.postValue(c_2("pull_gp_sku_sdk_fail", error))
                    events.postValue(c_2("pull_gp_sku_sdk_cancel", null))
                }
                return
            }
            if (discountMode == 1) {
                val product = list[0]
                discount.postValue(PremiumDiscount(product))
                events.postValue(c_2("pull_gp_sku_sdk_suc", null))
            } else {
                val map = HashMap<String, p3.g>()
                for (product in list) {
                    val productId = product.c
                    map[productId] = product
                }
                val count = map.size
                if (count != size) {
                    val error = RuntimeException("skuCount[$count]")
                    events.postValue(c_2("pull_gp_sku_sdk_fail", error))
                }
                val items = ArrayList<SkuItem>(getSkuIds().size)


                // Keeps getSkuIds() order and drops any id that is missing from either the
                // response or skuRenewMap. skuRenewMap must be filled before this callback, or
                // every item is dropped.
                for (sku in getSkuIds()) {
                    if (map[sku] != null && skuRenewMap[sku] != null) {
                        items.add(SkuItem(null, map[sku]!!, skuRenewMap[sku]!!))
                    }
                }
                if (items.isEmpty()) {
                    val error = RuntimeException("Unconformity")
                    events.postValue(c_2("pull_gp_sku_sdk_fail", error))
                } else {
                    skuListLiveData.postValue(items)
                    events.postValue(c_2("pull_gp_sku_sdk_cancel", null))
                }
            }
        } else {
            if (discountMode == 1) {
                discount.postValue(PremiumDiscount(null))
                val message = "$responseCode" + "_" + debugMessage
                events.postValue(c_2("pull_gp_sku_sdk_fail", RuntimeException(message)))
            } else {
                events.postValue(c_2("pull_gp_sku_sdk_cancel", null))
            }
        }
    }

    /**
     * Setup finished. A successful connection still counts as failed if the "subscriptions"
     * feature check returns non-zero; that feature code is reported instead.
     */
    override fun c(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        if (responseCode == 0) {
            val featureCode = billingClient.W("subscriptions").responseCode
            if (featureCode != 0) {
                handleConnectionResult(featureCode, false)
            } else {
                handleConnectionResult(responseCode, true)
                // While subscriptionsSupported is true, work is posted to pendingTask instead of
                // running now. Whoever observes pendingTask must call run().
                if (subscriptionsSupported.value == true) {
                    val task = object : NamedTask("queryPurchase") {
                        override fun run() {
                            queryPurchases()
                        }
                    }
                    pendingTask.postValue(task)
                } else {
                    queryPurchases()
                }
            }
        } else {
            handleConnectionResult(responseCode, false)
        }
    }

    override fun d(billingResult: BillingResult, list: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage)
        // Play Billing codes: 0 OK, 1 user canceled, 5 developer error, 7 item already owned. Code
        // 7 reports success with retry 7 without server verification.
        when (responseCode) {
            0 -> handlePurchases(true, false, list)
            1 -> {
                val events = errorEvents
                val error = RuntimeException("sub_fail_canceled")
                events.postValue(c_2("gp_sub_fail", error))
            }
            5 -> reportFailure(true, 5, "purchase", true)
            7 -> handlePurchases(true, true, list)
            else -> reportFailure(true, responseCode, "purchase", true)
        }
    }

    fun launchPurchase(activity: FragmentActivity, details: SkuDetails?) {
        val builder = p3.e_2.a_2()

        val list = ArrayList<SkuDetails?>()
        list.add(details)
        builder.b = list

        val params = builder.a()
        val result = billingClient.Y(activity, params)
        val responseCode = result.responseCode
        // 7 (already owned) is not treated as a launch failure.
        if (responseCode != 0 && responseCode != 7) {
            reportFailure(true, responseCode, "launch", false)
        }
    }

    fun connect() {

        if (billingClient.X()) {
            handleConnectionResult(0, true)
            queryPurchases()
            return
        }
        // Prevents a second startConnection while one is in flight. The flag is cleared in
        // handleConnectionResult.
        if (connecting) {
            return
        }
        connecting = true
        try {
            billingClient.a0(this@BillingManager)
        } catch (e: Exception) {
            // A throw from a0 goes through the same retry path as a service disconnect.
            onBillingServiceDisconnected()
        }


    }

    fun handlePurchases(isPurchase: Boolean, flag: Boolean, list: List<Purchase>?) {
        if (flag) {
            reportSuccess(false, null, 7)
            return
        }
        // 1280 marks an empty or null purchase list. For example, any failure in queryPurchases
        // passes an empty list through a(), which ends here with method "query".
        if (list == null || list.isEmpty()) {
            reportFailure(isPurchase, 1280, if (isPurchase) "purchase" else "query", true)
            return
        }
        // When subscriptionsSupported is true, only the first purchase is queued and the method
        // returns. Otherwise every purchase is verified in turn.
        for (purchase in list) {
            if (subscriptionsSupported.value == true) {
                val task = PurchaseVerifyTask(purchase, this, isPurchase)
                pendingTask.postValue(task)
                return
            } else {
                verifyPurchase(isPurchase, purchase)
            }
        }
    }

    fun verifyPurchase(forceShow: Boolean, purchase: Purchase) {
        val purchaseState = purchase.c.optInt("purchaseState", 1)
        val flag = purchaseState == 4
        // Raw purchaseState 4 is what Play Billing reports as PENDING. Pending purchases stop here
        // without verification and without any success or failure report.
        if ((if (flag) 2 else 1) == 2) {
            return
        }
        val policy = RetryPolicy<ResponseResult>(createBackoff())
        if (ApiClient.instance == null) {
            ApiClient.instance = ApiClient()
        }
        val call: ak.d_2<ResponseResult> = ApiClient.apiFactory.b(SkuApi::class.java).checkPurchaseSignature(
            purchase.c.optString("packageName"), purchase.a, purchase.b
        )
        policy.retry(call, VerifyCallback(purchase, this, forceShow), null)
    }

    fun queryPurchases() {
        // Relies on the published connection state, not the client. If that state is not
        // connected, connect() calls back into this method once the client is ready.
        val state = connectionState.get() as c_2<*, *>?
        if (state == null || state.a != true) {
            connect()
            return
        }
        val client = billingClient
        if (!client.X()) {
            val result = b_2.j
            client.g0(x_2.a(2, 9, result))
            a(result, zzai.zzk())
        } else if (TextUtils.isEmpty("subs")) {
            zzb.zzk("BillingClient", "Please provide a valid product type.")
            val result = b_2.e
            client.g0(x_2.a(50, 9, result))
            a(result, zzai.zzk())
        } else if (client.f0(p3.t_2(client, "subs", this), 30000L, p3.o_2(0, client, this), client.b0()) == null) {
            val result = client.d0()
            client.g0(x_2.a(25, 9, result))
            a(result, zzai.zzk())
        }
    }

    fun querySubscriptionDetails(list: ArrayList<String>) {
        val builder = p3.l_2.a_2()


        val productList = ArrayList<p3.l_2.b_2>(list.size)

        for (sku in list) {
            val productBuilder = p3.l_2.b_2.a_2()
            productBuilder.a = sku
            productBuilder.b = "subs"
            productList.add(productBuilder.a())
        }
        builder.a(productList)

        val params = p3.l_2(builder)

        if (subscriptionsSupported.value == true) {
            val task = SkuQueryTask(this, list, params)
            pendingTask.postValue(task)
        } else {
            billingClient.Z(params, this)
        }
    }

    /**
     * Does nothing unless connected. It resets discountMode to 0, so later reports use the
     * non-discount event names.
     */
    fun fetchSkuItems() {

        val state = connectionState.get() as c_2<*, *>?
        if (state == null || state.a != true) {
            return
        }
        discountMode = 0
        val packageName = application.packageName
        var version = "1"

        try {
            // longVersionCode exists only from API 28. If the package lookup fails, version stays
            // "1".
            version = if (Build.VERSION.SDK_INT >= 28) {
                application.packageManager
                    .getPackageInfo(packageName, 0).longVersionCode
                    .toString()
            } else {
                application.packageManager
                    .getPackageInfo(packageName, 0).versionCode.toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        val policy = RetryPolicy<SkuItemResult>(createBackoff())
        if (ApiClient.instance == null) {
            ApiClient.instance = ApiClient()
        }
        val call: ak.d_2<SkuItemResult> = ApiClient.apiFactory.b(SkuApi::class.java).getProductItems(packageName, version)
        policy.retry(call, SkuItemCallback(this), null)
    }

    /**
     * Always clears connecting. On failure it also tears down a still-ready client, then persists
     * and publishes the failed state.
     */
    fun handleConnectionResult(code: Int, success: Boolean) {
        connecting = false
        if (!success) {
            if (billingClient.X()) {
                // Ends the billing connection
                val client = billingClient
                client.h0(x_2.b(12))
                try {
                    if (client.e != null) {
                        val broadcastManager = client.e
                        val receiver = broadcastManager.d
                        val context = broadcastManager.a
                        receiver.b(context)
                        broadcastManager.e.b(context)
                    }
                    if (client.i != null) {
                        val connection = client.i
                        synchronized(connection.b) {
                            connection.d = null
                            connection.c = true
                        }
                    }
                    if (client.i != null && client.h != null) {
                        zzb.zzj("BillingClient", "Unbinding from service.")
                        client.f.unbindService(client.i)
                        client.i = null
                    }
                    client.h = null
                    val service = client.B
                    if (service != null) {
                        service.shutdownNow()
                        client.B = null
                    }
                } catch (e: Exception) {
                    zzb.zzl("BillingClient", "There was an exception while ending connection!", e)
                } finally {
                    client.b = 3
                }
            }
            val state = PurchaseState().apply {
                this.enabled = false
                this.connected = false
                // retryCount carries the response code here, for example -1 after reconnect
                // attempts run out.
                this.retryCount = code
                this.pending = restoring
            }
            purchaseListener?.saveStatus(state)
            @Suppress("UNCHECKED_CAST")
            val stateLiveData = stateHolder.b as MutableLiveData<Any?>
            // setValue is only allowed on the main thread. postValue is used elsewhere and applies
            // later.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                stateLiveData.setValue(state)
            } else {
                stateLiveData.postValue(state)
            }
        }
        // Published on success as well, so connectionState reflects every outcome as (success,
        // code).
        val result = c_2(success, code)
        val onMainThread = Looper.getMainLooper().thread == Thread.currentThread()
        @Suppress("UNCHECKED_CAST")
        val resultLiveData = connectionState.liveData as MutableLiveData<Any?>
        if (onMainThread) {
            resultLiveData.setValue(result)
        } else {
            resultLiveData.postValue(result)
        }
    }

    /**
     * restoring is copied into state.pending before being cleared. A restore event takes
     * precedence over the forceShow event.
     */
    fun reportSuccess(forceShow: Boolean, purchase: Purchase?, retry: Int) {

        val state = PurchaseState().apply {
            this.enabled = true
            this.connected = true
            this.retryCount = retry
            this.pending = restoring
        }
        if (purchase != null) {
            val marker = PurchaseState.Marker()
            ValueStore().build().parse(PurchaseState.Marker::class.java, purchase.a)
            state.lastError = marker
        }
        purchaseListener?.saveStatus(state)
        AppConfig.handler?.postDelayed(DeferredTask(0, this, state), 0L)
        restoring = false
        if (state.pending) {
            errorEvents.postValue(c_2("gp_restore_success", null))
        } else if (forceShow) {
            val event = if (discountMode == 0) {
                "gp_sub_success"
            } else {
                "gp_discount_sub_success"
            }
            errorEvents.postValue(c_2(event, null))

        }
    }

    /**
     * save only controls persistence; the DispatchTask is posted either way.
     */
    fun reportFailure(
        forceShow: Boolean,
        retry: Int,
        method: String, save: Boolean
    ) {

        val state = PurchaseState().apply {
            this.enabled = true
            this.connected = false
            this.retryCount = retry
            this.pending = restoring
        }
        if (save) {
            purchaseListener?.saveStatus(state)
        }
        AppConfig.handler?.postDelayed(DispatchTask(8, this, state), 0L)
        restoring = false
        if (state.pending) {
            val error = RuntimeException("restore_fail_$retry")
            errorEvents.postValue(c_2("gp_restore_fail", error))
        } else if (forceShow) {
            val event = if (discountMode == 0)
                "gp_sub_fail" else "gp_discount_sub_fail"
            val error = RuntimeException("sub_fail_${method}_$retry")
            errorEvents.postValue(c_2(event, error))

        }
    }

    /**
     * Ignored after reconnect attempts run out, because onFailure leaves reconnectEnabled false
     * and nothing shown sets it back.
     */
    override fun onBillingServiceDisconnected() {
        if (!reconnectEnabled) {
            return
        }
        val callback = RetryCallback(this@BillingManager)
        val config = reconnectHelper.config
        var delay = config.nextDelay()
        // -1 means the backoff is exhausted.
        if (delay == -1L) {
            callback.onFailure()
        } else {
            // The first attempt runs immediately
            if (delay == config.initialDelay) {
                delay = 0L
            }
            // If AppConfig.handler is null, no retry is scheduled.
            AppConfig.handler?.postDelayed(Runnable { callback.retry() }, delay)
        }
    }

    fun getSkuIds(): ArrayList<String> {
        return skuIdsLazy.value
    }


    class PurchaseVerifyTask(
        val purchase: Purchase,
        val manager: BillingManager,
        val forceShow: Boolean
    ) : NamedTask("verify") {
        override fun run() {
            manager.verifyPurchase(forceShow, purchase)
        }
    }

    private class RetryCallback(val manager: BillingManager) : RetryHandler.Callback {
        override fun retry() {
            if (manager.billingClient.X()) {
                return
            }
            // An exception here is swallowed, and no further attempt is scheduled from this path.
            try {
                manager.billingClient.a0(manager)
            } catch (e: Exception) {
            }
        }

        override fun onFailure() {
            manager.reconnectEnabled = false
            // -1 reports a failed connection after retries ran out.
            manager.handleConnectionResult(-1, false)
        }
    }

    class AcknowledgeTask(val purchase: Purchase, val manager: BillingManager) :
        NamedTask("ack") {
        override fun run() {
            acknowledge(purchase, manager)
        }
    }

    class VerifyCallback(val purchase: Purchase, val manager: BillingManager,
                         val forceShow: Boolean) :
        ak.f_2<ResponseResult> {
        override fun a(
            call: ak.d_2<ResponseResult>,
            response: ak.l0_2<ResponseResult>
        ) {
            // Both the HTTP status and the body code must be 200. Anything else ends in b() and
            // reportFailure with code 160.
            if (response.a.f == 200) {
                val body = response.b
                if (body != null) {
                    if (body.code == 200) {
                        val paused = manager.subscriptionsSupported.value == true
                        // A missing "acknowledged" field counts as acknowledged. Already
                        // acknowledged purchases report success with code 80.
                        if (paused && !purchase.c.optBoolean("acknowledged", true)) {
                            manager.pendingTask.postValue(AcknowledgeTask(purchase, manager))
                            return
                        }
                        if (!purchase.c.optBoolean("acknowledged", true)) {
                            acknowledge(purchase, manager)
                        } else {
                            manager.reportSuccess(false, purchase, 80)
                        }
                    } else {
                        b(
                            call,
                            RuntimeException("verifyPurchaseToken verify failed")
                        )
                    }
                    // Stops a handled body from also falling through to the request-failed report
                    // below.
                    return
                }
            }
            b(
                call,
                RuntimeException("verifyPurchaseToken request failed")
            )
        }

        override fun b(call: ak.d_2<ResponseResult>, t: Throwable) {
            // forceShow selects the "verify" label for a purchase and "qverify" for a query.
            manager.reportFailure(forceShow, 160, if (forceShow) "verify" else "qverify", true)
        }
    }

}
