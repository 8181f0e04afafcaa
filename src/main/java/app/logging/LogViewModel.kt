package app.logging

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import billing.BillingManager.PendingTask
import billing.PurchaseRegistry

import app.billing.SkuItem

class LogViewModel(application: Application) : AndroidViewModel(application) {

    var logText: String? = null
    /**
     * Resolved once, on first read: the billing manager's skuList if a manager exists then,
     * otherwise a new empty MutableLiveData that stays for this ViewModel's life.
     */
    val entries : MutableLiveData<List<SkuItem>> by lazy(SkuListProvider)
    val pendingItems = ArrayList<PendingTask>()
    val updated = MutableLiveData<Boolean>(false)
    /**
     * Same once-only rule as entries, taking the manager's pendingTask instead.
     */
    val errors : MutableLiveData<PendingTask> by lazy(PendingTaskProvider)

    fun appendLog(message: String) {
        val builder = StringBuilder().append(logText).append(message).toString()
        logText = builder
        updated.i(true)
    }

    private object SkuListProvider : () -> MutableLiveData<List<SkuItem>> {
        override fun invoke(): MutableLiveData<List<SkuItem>> {
            val client = PurchaseRegistry.billingManager
            val list = client?.skuList
            return if (list != null) list else MutableLiveData<List<SkuItem>>()
        }
    }

    private object PendingTaskProvider : () -> MutableLiveData<PendingTask> {
        override fun invoke(): MutableLiveData<PendingTask> {
            val client = PurchaseRegistry.billingManager
            val pendingTask = client?.pendingTask
            return if (pendingTask != null) pendingTask else MutableLiveData<PendingTask>()
        }
    }
}
