/*
 * Connects to Google Play Billing, loads subscription product details, and turns purchases into
 * saved statuses and named events for the UI. Connection setup arrives in onBillingSetupFinished,
 * which records the outcome in connectionState and then queries owned subscriptions. Purchases
 * from a query or a new purchase pass through handlePurchases to a server signature check, and
 * then to acknowledgement or to a success or failure report. When subscriptionsSupported holds
 * true, querying, verifying and acknowledging are not run at once: they are wrapped in NamedTask
 * objects and posted to pendingTask for an observer to run. The restoring flag marks the next
 * report as a restore and is cleared by every report, and disconnections are retried with delays
 * from a BackoffConfig.
 */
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
import com.google.gson.GsonBuilder as ValueStore
import app.subscribe.SingleEventLiveData
import androidx.core.util.Pair as c_2
import app.network.ApiClient
import app.network.PayApi as SkuApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retry.BackoffConfig
import retry.RetryHandler
import retry.RetryPolicy
import app.billing.PremiumDiscount
import app.billing.SkuItem
import state.BillingClientWrapper
import subscription.SubscriptionSaver

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.SkuDetails
import com.obrora.pay_gp.http.api.ResponseResult
import com.obrora.pay_gp.http.api.SkuItemResult

/**
 * Registers itself as the client's purchase listener and as the callback for connection, purchase
 * queries and product details, so every store answer comes back into this one object.
 */
class BillingManager(val application: Application) :
    PurchasesUpdatedListener,
    BillingClientStateListener,
    PurchasesResponseListener,
    ProductDetailsResponseListener {

    /**
     * Set by startConnection and cleared by reportSuccess and reportFailure after it has been
     * copied into PurchaseState.pending.
     */
    var restoring = false
    /**
     * Keeps connect from calling startConnection a second time while one attempt is underway; only
     * handleConnectionResult clears it.
     */
    var connecting = false

    /**
     * Read once at construction; if it is null, statuses are still published but never saved.
     */
    val purchaseListener: SubscriptionSaver? = PurchaseRegistry.subscriptionSaver

    @JvmField val billingClient: BillingClient
    val skuList: ArrayList<SkuItem>

    val skuListLiveData: MutableLiveData<List<SkuItem>>
    val productLiveData: MutableLiveData<PremiumDiscount>
    val stateHolder: p3.a0_2
    /**
     * Starts as not connected with code 0; handleConnectionResult replaces the Pair after each
     * setup attempt, and queryPurchases and fetchSkuItems proceed only when its first value is
     * true.
     */
    val connectionState = BillingClientWrapper(c_2(false, 0))    //key:是否已连接  value:响应码
    /**
     * When true, work is queued in pendingTask instead of being run directly; see
     * onBillingSetupFinished, handlePurchases, querySubscriptionDetails and VerifyCallback.
     */
    val subscriptionsSupported = MutableLiveData(false)
    val pendingTask = MutableLiveData<NamedTask?>(null)
    /**
     * Each post is a Pair of event name and optional error; postValue can merge rapid posts, so an
     * observer may see only the last of several.
     */
    val errorEvents = MutableLiveData(c_2<String, Throwable?>("", null))

    /**
     * 0 routes product details into skuListLiveData and names purchase events gp_sub_*; 1 sends a
     * single product to productLiveData and names them gp_discount_sub_*. fetchSkuItems resets it
     * to 0.
     */
    var discountMode = 0
    /**
     * Evaluated once on first use from the first two entries of skuList, so later changes to
     * skuList do not change the ids; it throws if skuList has fewer than two items or a null
     * skuDetails.
     */
    val skuIdsLazy: Lazy<ArrayList<String>> = lazy {
        arrayListOf(
            skuList[0].skuDetails!!.sku,
            skuList[1].skuDetails!!.sku
        )
    }

    /**
     * Holds the reconnect backoff; onBillingServiceDisconnected draws each delay from its config.
     */
    val reconnectHelper = RetryHandler(createBackoff())
    /**
     * Cleared when the backoff runs out; nothing in this class sets it back to true, so later
     * disconnections are then ignored.
     */
    var reconnectEnabled = true

    /**
     * Keyed by product id; onProductDetailsResponse keeps only ids that have an entry here as well
     * as store details.
     */
    val skuRenewMap = HashMap<String, Boolean>(2)

    /**
     * Unit of deferred work posted to pendingTask; the observer calls run, which does nothing
     * unless overridden.
     */
    abstract class NamedTask(val taskName: String) {
        open fun run() {}
    }

    init {
        if (application == null) {
            throw IllegalArgumentException("Please provide a valid Context.")
        }
        // enablePendingPurchases lets the client deliver pending purchases, which verifyPurchase
        // then skips.
        billingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build()

        skuList = FakeSkuDetails.create()
        skuListLiveData = MutableLiveData(skuList)
        productLiveData = MutableLiveData()
        stateHolder = p3.a0_2(MutableLiveData<Any>(), SingleEventLiveData<Any>())

        // Connecting in the constructor means setup callbacks can arrive as soon as the object
        // exists.
        connect()
    }

    companion object {
        @JvmField
        var instance: BillingManager? = null

        /**
         * Each caller gets a new config, so different requests keep separate backoff state.
         */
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
            // The "token" field, else "purchaseToken". A missing or empty token is caught by the
            // isEmpty check below.
            val token: String? = purchase.purchaseToken
            // A null token throws IllegalArgumentException here and never reaches the client.
            requireNotNull(token) { "Purchase token must be set" }
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
            val listener = MultiCallback(4, manager, purchase)
            val client = manager.billingClient
            // An empty token still gives the listener a result (developer error), so the caller
            // always receives one; the client answers everything else (not connected too).
            if (TextUtils.isEmpty(params.purchaseToken)) {
                listener.onAcknowledgeResult(
                    BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.DEVELOPER_ERROR)
                        .setDebugMessage("Please provide a valid purchase token.").build()
                )
                return
            }
            client.acknowledgePurchase(params) { result -> listener.onAcknowledgeResult(result) }
        }

    }

    /**
     * The result code is not checked; an empty list ends in reportFailure with code 1280 and
     * forceShow false, which posts an event only while restoring.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, list: List<Purchase>) {
        handlePurchases(false, false, list)
    }

    /**
     * Answer to querySubscriptionDetails; it publishes the details and posts pull_gp_sku_sdk_*
     * events describing the outcome.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, list: List<ProductDetails>) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage

        val discount = productLiveData
        val events = errorEvents
        if (responseCode == 0) {
            // The expected count is the number of ids from getSkuIds, which is two.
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
                // Discount mode uses only the first product; any others are ignored.
                val product = list[0]
                discount.postValue(PremiumDiscount(product))
                events.postValue(c_2("pull_gp_sku_sdk_suc", null))
            } else {
                // Products sharing a productId collapse to the last one, so count can be smaller
                // than the list size.
                val map = HashMap<String, ProductDetails>()
                for (product in list) {
                    val productId = product.productId
                    map[productId] = product
                }
                val count = map.size
                // A mismatch is reported but does not stop publishing. For ids a and b with only a
                // returned, count is 1, skuCount[1] is posted, and the loop below can still build
                // an item for a.
                if (count != size) {
                    val error = RuntimeException("skuCount[$count]")
                    events.postValue(c_2("pull_gp_sku_sdk_fail", error))
                }
                val items = ArrayList<SkuItem>(getSkuIds().size)


                // Items keep the order of getSkuIds, not the store's order; an id with details but
                // no entry in skuRenewMap is left out.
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
            // In normal mode a failed query only posts the cancel event and leaves skuListLiveData
            // unchanged.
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
     * A connection counts as usable only if subscriptions are supported too; otherwise the
     * feature's code is reported as a failure, which also ends the connection.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        if (responseCode == 0) {
            val featureCode = billingClient.isFeatureSupported("subscriptions").responseCode
            if (featureCode != 0) {
                handleConnectionResult(featureCode, false)
            } else {
                // Success is recorded before purchases are queried, since queryPurchases goes back
                // to connect unless connectionState shows a connection.
                handleConnectionResult(responseCode, true)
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

    /**
     * Called by the client after launchBillingFlow. Code 0 verifies the purchases, 1 (user
     * canceled) posts gp_sub_fail, 7 (item already owned) reports success without verifying, and
     * every other code, 5 included, goes to reportFailure with method purchase.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage)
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

    /**
     * Only the launch result is checked here; the purchase itself arrives later in
     * onPurchasesUpdated. Launch failures other than 0 and 7 are reported with save false, so the
     * saved status stays as it was.
     */
    fun launchPurchase(activity: FragmentActivity, details: SkuDetails?) {
        val builder = BillingFlowParams.newBuilder()

        builder.setSkuDetails(details)

        val params = builder.build()
        val result = billingClient.launchBillingFlow(activity, params)
        val responseCode = result.responseCode
        if (responseCode != 0 && responseCode != 7) {
            reportFailure(true, responseCode, "launch", false)
        }
    }

    /**
     * Starts a connection unless the client is ready or an attempt is underway; a ready client is
     * reported connected and queried at once.
     */
    fun connect() {

        if (billingClient.isReady) {
            handleConnectionResult(0, true)
            queryPurchases()
            return
        }
        if (connecting) {
            return
        }
        connecting = true
        try {
            billingClient.startConnection(this@BillingManager)
        } catch (e: Exception) {
            // A throwing startConnection is treated like a disconnect, so it enters the backoff
            // retry.
            onBillingServiceDisconnected()
        }


    }

    /**
     * isPurchase tells a new purchase from a query result and sets both forceShow and the method
     * name; flag is true for an already owned item.
     */
    fun handlePurchases(isPurchase: Boolean, flag: Boolean, list: List<Purchase>?) {
        if (flag) {
            reportSuccess(false, null, 7)
            return
        }
        // Code 1280 marks a null or empty list. Example: a restore whose query finds nothing posts
        // gp_restore_fail with restore_fail_1280.
        if (list == null || list.isEmpty()) {
            reportFailure(isPurchase, 1280, if (isPurchase) "purchase" else "query", true)
            return
        }
        for (purchase in list) {
            // When deferring, a verify task is posted for the first purchase and the method
            // returns.
            if (subscriptionsSupported.value == true) {
                val task = PurchaseVerifyTask(purchase, this, isPurchase)
                pendingTask.postValue(task)
                return
            } else {
                verifyPurchase(isPurchase, purchase)
            }
        }
    }

    /**
     * forceShow is handed to VerifyCallback, which passes it to reportFailure on a failed check.
     */
    fun verifyPurchase(forceShow: Boolean, purchase: Purchase) {
        val purchaseState = purchase.purchaseState
        val flag = purchaseState == Purchase.PurchaseState.PENDING
        // Pending purchases stop here without verification and without any success or failure
        // report.
        if ((if (flag) 2 else 1) == 2) {
            return
        }
        // The server check is retried with a fresh backoff config; the callback sees only the
        // final outcome.
        val policy = RetryPolicy<ResponseResult>(createBackoff())
        // ApiClient.instance is created on first use; the request itself is built from
        // ApiClient.retrofit.
        if (ApiClient.instance == null) {
            ApiClient.instance = ApiClient()
        }
        val call: Call<ResponseResult> = ApiClient.retrofit.create(SkuApi::class.java).checkPurchaseSignature(
            purchase.packageName, purchase.originalJson, purchase.signature
        )
        policy.retry(call, VerifyCallback(purchase, this, forceShow), null)
    }

    /**
     * Without a recorded connection it calls connect, whose successful setup queries purchases;
     * the answer arrives in onQueryPurchasesResponse.
     */
    fun queryPurchases() {
        val state = connectionState.get() as c_2<*, *>?
        if (state == null || state.first != true) {
            connect()
            return
        }
        // A client that is not connected answers with an empty list, which ends in
        // reportFailure.
        billingClient.queryPurchasesAsync("subs", this)
    }

    /**
     * Builds one subscription product entry per id, in list order; the answer reaches
     * onProductDetailsResponse either now or when the queued SkuQueryTask runs.
     */
    fun querySubscriptionDetails(list: ArrayList<String>) {
        val builder = QueryProductDetailsParams.newBuilder()


        val productList = ArrayList<QueryProductDetailsParams.Product>(list.size)

        for (sku in list) {
            val productBuilder = QueryProductDetailsParams.Product.newBuilder()
            productBuilder.setProductId(sku)
            productBuilder.setProductType("subs")
            productList.add(productBuilder.build())
        }
        builder.setProductList(productList)

        val params = builder.build()

        if (subscriptionsSupported.value == true) {
            val task = SkuQueryTask(this, list, params)
            pendingTask.postValue(task)
        } else {
            billingClient.queryProductDetailsAsync(params, this)
        }
    }

    /**
     * Does nothing unless connected; otherwise it asks the server for the product items of this
     * package and version, with retries, and SkuItemCallback handles the answer.
     */
    fun fetchSkuItems() {

        val state = connectionState.get() as c_2<*, *>?
        if (state == null || state.first != true) {
            return
        }
        discountMode = 0
        val packageName = application.packageName
        // Stays "1" if the package info cannot be read.
        var version = "1"

        try {
            // API 28 and later give the long version code; earlier versions use the int
            // versionCode.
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
        val call: Call<SkuItemResult> = ApiClient.retrofit.create(SkuApi::class.java).getProductItems(packageName, version)
        policy.retry(call, SkuItemCallback(this), null)
    }

    /**
     * Every call clears connecting and publishes Pair(success, code) to connectionState; a failure
     * also ends a ready connection and saves and publishes a disabled, disconnected PurchaseState
     * whose retryCount holds the code.
     */
    fun handleConnectionResult(code: Int, success: Boolean) {
        connecting = false
        if (!success) {
            if (billingClient.isReady) {
                // Ends the billing connection
                billingClient.endConnection()
            }
            val state = PurchaseState().apply {
                this.enabled = false
                this.connected = false
                this.retryCount = code
                this.pending = restoring
            }
            purchaseListener?.saveStatus(state)
            @Suppress("UNCHECKED_CAST")
            val stateLiveData = stateHolder.b as MutableLiveData<Any?>
            // LiveData allows setValue only on the main thread, so other threads use postValue,
            // which delivers later.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                stateLiveData.setValue(state)
            } else {
                stateLiveData.postValue(state)
            }
        }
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
     * retry is stored in retryCount, for example 7 for an already owned item and 80 for a verified
     * purchase that was already acknowledged.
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
            ValueStore().create().fromJson(purchase.originalJson, PurchaseState.Marker::class.java)
            state.lastError = marker
        }
        purchaseListener?.saveStatus(state)
        // The state is also handed to a DeferredTask on the main handler; with no handler nothing
        // is posted.
        PurchaseRegistry.mainHandler?.postDelayed(DeferredTask(0, this, state), 0L)
        // Cleared only after the state has captured it, so this one report alone is treated as a
        // restore.
        restoring = false
        // A restore always posts gp_restore_success; otherwise an event is posted only when
        // forceShow is true.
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
     * Works like reportSuccess, except that the state is marked not connected, saving is optional
     * and the error text carries method and retry. Example: onPurchasesUpdated with code 5,
     * outside a restore and in mode 0, posts gp_sub_fail with sub_fail_purchase_5.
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
        PurchaseRegistry.mainHandler?.postDelayed(DeferredTask(0, this, state), 0L)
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
     * Schedules the next reconnect attempt on the main handler, or gives up when nextDelay returns
     * -1.
     */
    override fun onBillingServiceDisconnected() {
        if (!reconnectEnabled) {
            return
        }
        val callback = RetryCallback(this@BillingManager)
        val config = reconnectHelper.config
        var delay = config.nextDelay()
        // RetryCallback.onFailure disables reconnects and reports code -1 as a failed connection.
        if (delay == -1L) {
            callback.onFailure()
        } else {
            // The first attempt runs immediately
            if (delay == config.initialDelay) {
                delay = 0L
            }
            // If PurchaseRegistry.mainHandler is null, no retry is scheduled.
            PurchaseRegistry.mainHandler?.postDelayed(Runnable { callback.retry() }, delay)
        }
    }

    /**
     * Returns the same list object each time, so a caller that changes it changes it for every
     * caller.
     */
    fun getSkuIds(): ArrayList<String> {
        return skuIdsLazy.value
    }

    /**
     * The product ids (the list [getSkuIds] returns, which the server's answer replaces).
     */
    fun productIds(): ArrayList<String> = getSkuIds()

    /**
     * The event stream ([errorEvents]) under the names its other users read.
     */
    val eventLiveData: MutableLiveData<c_2<String, Throwable?>>
        get() = errorEvents
    val eventData: MutableLiveData<c_2<String, Throwable?>>
        get() = errorEvents

    /**
     * The debug flag under which billing steps wait in [pendingTask] ([subscriptionsSupported]).
     */
    val billingReady: MutableLiveData<Boolean>
        get() = subscriptionsSupported

    /**
     * Set once [startConnection] ran (the restore button starts it at most once).
     */
    var connectionRequested = false

    /**
     * Restore: the next purchase report is a restore (pending), then connects and queries.
     */
    fun startConnection() {
        // Set before connecting, so the report that ends the following query counts as a restore.
        restoring = true
        connect()
    }

    /**
     * Queries the held purchases again (connecting first if needed).
     */
    fun refreshPurchases() {
        queryPurchases()
    }

    /**
     * Asks the store for the details of these subscription products.
     */
    fun queryProducts(list: List<String>) {
        querySubscriptionDetails(ArrayList(list))
    }

    /**
     * [reportFailure] under the name the discount dialog uses.
     */
    fun reportPurchaseResult(forceShow: Boolean, retry: Int, method: String, save: Boolean) {
        reportFailure(forceShow, retry, method, save)
    }


    /**
     * Deferred form of verifyPurchase, used while subscriptionsSupported holds true.
     */
    class PurchaseVerifyTask(
        val purchase: Purchase,
        val manager: BillingManager,
        val forceShow: Boolean
    ) : NamedTask("verify") {
        override fun run() {
            manager.verifyPurchase(forceShow, purchase)
        }
    }

    /**
     * retry does not start a connection if the client is already ready; onFailure runs once
     * nextDelay returns -1.
     */
    private class RetryCallback(val manager: BillingManager) : RetryHandler.Callback {
        override fun retry() {
            if (manager.billingClient.isReady) {
                return
            }
            try {
                manager.billingClient.startConnection(manager)
            } catch (e: Exception) {
            }
        }

        override fun onFailure() {
            manager.reconnectEnabled = false
            manager.handleConnectionResult(-1, false)
        }
    }

    /**
     * Deferred form of acknowledge, queued by VerifyCallback.
     */
    class AcknowledgeTask(val purchase: Purchase, val manager: BillingManager) :
        NamedTask("ack") {
        override fun run() {
            acknowledge(purchase, manager)
        }
    }

    /**
     * Receives the final outcome of the signature check from RetryPolicy.
     */
    class VerifyCallback(val purchase: Purchase, val manager: BillingManager,
                         val forceShow: Boolean) :
        Callback<ResponseResult> {
        override fun onResponse(
            call: Call<ResponseResult>,
            response: Response<ResponseResult>
        ) {
            // Both the HTTP status and the body code must be 200. Anything else ends in
            // onFailure() and reportFailure with code 160.
            if (response.code() == 200) {
                val body = response.body()
                if (body != null) {
                    if (body.code == 200) {
                        // While deferring, only acknowledgement waits in pendingTask; an already
                        // acknowledged purchase is reported at once.
                        val paused = manager.subscriptionsSupported.value == true
                        if (paused && !purchase.isAcknowledged) {
                            manager.pendingTask.postValue(AcknowledgeTask(purchase, manager))
                            return
                        }
                        if (!purchase.isAcknowledged) {
                            acknowledge(purchase, manager)
                        } else {
                            // Reported with forceShow false, so no success event appears unless a
                            // restore is running.
                            manager.reportSuccess(false, purchase, 80)
                        }
                    } else {
                        onFailure(
                            call,
                            RuntimeException("verifyPurchaseToken verify failed")
                        )
                    }
                    return
                }
            }
            onFailure(
                call,
                RuntimeException("verifyPurchaseToken request failed")
            )
        }

        /**
         * Every failure uses code 160; the method name is verify for a new purchase and qverify
         * for a queried one.
         */
        override fun onFailure(call: Call<ResponseResult>, t: Throwable) {
            manager.reportFailure(forceShow, 160, if (forceShow) "verify" else "qverify", true)
        }
    }

}
