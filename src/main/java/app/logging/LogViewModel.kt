/*
 * Keeps a growing log string and signals each append by posting true to updated, and lazily
 * exposes billing LiveData from PurchaseRegistry's billing client.
 */
package app.logging

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import billing.BillingManager.NamedTask
import billing.PurchaseRegistry

import app.billing.SkuItem

class LogViewModel(application: Application) : AndroidViewModel(application) {

    var logText: String? = null
    /**
     * Resolved once on first read, so a billing client created later is never picked up.
     */
    val entries : MutableLiveData<List<SkuItem>> by lazy(SkuListProvider)
    val pendingItems = ArrayList<NamedTask>()
    val updated = MutableLiveData<Boolean>(false)
    val errors : MutableLiveData<NamedTask?> by lazy(PendingTaskProvider)

    fun appendLog(message: String) {
        // If logText is still null, StringBuilder writes the text "null" ahead of message.
        val builder = StringBuilder().append(logText).append(message).toString()
        logText = builder
        // postValue may be called off the main thread; observers get the value later.
        updated.postValue(true)
    }

    private object SkuListProvider : () -> MutableLiveData<List<SkuItem>> {
        override fun invoke(): MutableLiveData<List<SkuItem>> {
            val client = PurchaseRegistry.billingClient
            val list = client?.skuListLiveData
            return if (list != null) list else MutableLiveData<List<SkuItem>>()
        }
    }

    private object PendingTaskProvider : () -> MutableLiveData<NamedTask?> {
        override fun invoke(): MutableLiveData<NamedTask?> {
            val client = PurchaseRegistry.billingClient
            val pendingTask = client?.pendingTask
            return if (pendingTask != null) pendingTask else MutableLiveData<NamedTask?>()
        }
    }
}
