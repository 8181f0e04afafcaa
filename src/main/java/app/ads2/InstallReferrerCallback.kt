/*
 * Listens to the Play install referrer connection that InitConfigManager opens, sharing that
 * manager's client, handler and retry task. On success it reads and stores the referrer and closes
 * the client. It then runs the pending config task at once instead of waiting for its delay. On
 * failure or disconnect it counts a try and asks InitConfigManager to connect again.
 */
package app.ads2

import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

/**
 * Result of the install referrer connection that InitConfigManager.startReferrerConnection opens.
 * The referrer is stored under "kir" and the init config is loaded; a failed connection counts
 * one try and connects again, until startReferrerConnection gives up after three.
 */
class InstallReferrerCallback : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        val client = InitConfigManager.referrerClient
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK && client != null) {
            try {
                val referrer = client.installReferrer.installReferrer
                Log.e("bingo", "gir success , $referrer")
                SharedPrefs.putString2(ConfigStore.store, "kir", referrer)
                client.endConnection()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This runs even when reading the referrer threw, so the init config still loads
            // without a referrer. Removing the queued task first keeps the handler from running it
            // a second time later.
            InitConfigManager.retryTask?.let {
                InitConfigManager.handler.removeCallbacks(it)
                it.run()
            }
        } else {
            retry()
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
        retry()
    }

    private fun retry() {
        // A disconnect after the referrer was stored needs no new connection.
        if (!ConfigStore.store.getString("kir", "").isNullOrEmpty()) {
            return
        }
        InitConfigManager.referrerRetryCount++
        InitConfigManager.startReferrerConnection()
    }
}
