/*
 * Handles the /ibu reply. A good reply is stored and ends the fetch, and any bad reply or
 * transport error hands control back to IbuManager.scheduleFetch for another try.
 */
package app.ads2

import android.util.Log
import org.json.JSONObject

/**
 * Answer of /ibu: its data ({"ibu": n}) is stored under "kibuc" for IbuManager.loadConfig, and a
 * user the service counts as ibu is reported once as "xh_is_ibu". A failed answer fetches again
 * after IbuManager's delay.
 */
class IbuFetchCallback : JsonRequest.JsonRequestCallback {
    override fun onSuccess(response: JSONObject?) {
        val data = response?.optJSONObject("data")
        // A reply counts only when ret is 200 and a data object is present. A null response,
        // another ret or missing data all retry, and they leave obtaining unchanged.
        if (response == null || response.optInt("ret") != 200 || data == null) {
            IbuManager.scheduleFetch(false)
            return
        }
        SharedPrefs.putString2(ConfigStore.store, "kibuc", data.toString())
        IbuManager.obtaining = false
        if (data.optInt("ibu", 0) > 0) {
            AdjustTracker.trackEvent("xh_is_ibu", null)
        }
    }

    override fun onError(code: Int, message: String?) {
        if (AdjustTracker.isLogEnabled()) {
            Log.e("bingo", "ibucl onError errorCode = $code, errorMessage = $message")
        }
        IbuManager.scheduleFetch(false)
    }
}
