/*
 * Handles the free-activity request result by caching the returned ObriZaInfo for
 * FreeActivityLauncher and asking for the dialog by local broadcast. With ret 200, a missing
 * result or empty widget list clears the cache under "k_f_w_i". Info equal to the stored copy only
 * triggers the "show_free_dialog" broadcast, while new info is remapped, stored with timestamps
 * and then broadcast. onSuccess and onFailure reset FreeActivityLauncher.isLoading once the result
 * is handled.
 */
package app.obriza

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.WidgetApplication
import app.widget.suit3.NorsaBexRegistry
import com.google.gson.Gson
import com.telnerex.magicwidgets.retrofit.response.free.FreeGetResponse
import request.BaseRequest
import app.model2.WidgetStyle

class ObriZaCallback : BaseRequest.RequestCallback<FreeGetResponse> {


    override fun onSuccess(data: FreeGetResponse?) {
        val response = data as FreeGetResponse
        val code = response.ret
        // Any ret other than 200 leaves the stored info untouched and only resets the loading
        // flag.
        if (code == 200) {
            val info = response.result
            if (info == null) {
                // A missing result clears the cached info, so showObriZaDialog later reports
                // "data_null".
                FreeConfig.get(WidgetApplication.instance)?.putString("k_f_w_i", null)
            } else {
                val widgetList = info.widgetList
                if (widgetList.isNullOrEmpty()) {
                    FreeConfig.get(WidgetApplication.instance)?.putString("k_f_w_i", null)
                } else {
                    FreeConfig.get(WidgetApplication.instance)?.let { sp ->
                        try {
                            var isDialogAlreadyShow = false
                            val oldDataStr = sp.getString("k_f_w_i", null)
                            // Without stored info there is nothing to compare, so the new info is
                            // written.
                            if (oldDataStr.isNullOrBlank().not()) {
                                val oldData =
                                    Gson().fromJson(oldDataStr, FreeGetResponse.ObriZaInfo::class.java)
                                // Stored info is unchanged: only ask for the dialog again
                                if (response.result!! == oldData) {
                                    LocalBroadcastManager.getInstance(WidgetApplication.instance).sendBroadcast(
                                            Intent("show_free_dialog"))
                                    isDialogAlreadyShow = true
                                }
                            }
                            if (isDialogAlreadyShow.not()) {
                                // For widgetType 1, each widgetId is a key into
                                // NorsaBexRegistry.widgetStyleMap and is replaced by that
                                // style's id. Unknown keys get WidgetStyle.Not_FOUND's id.
                                if (response.result!!.widgetType == 1) {
                                    response.result!!.widgetList = response.result!!.widgetList?.map {
                                        // Example: a widgetId of 7 looks up key 7 and becomes that
                                        // style's id; toInt keeps only the low 32 bits of a larger
                                        // Long.
                                        val style: WidgetStyle = NorsaBexRegistry.widgetStyleMap[it.widgetId.toInt()] ?: WidgetStyle.Not_FOUND
                                        it.widgetId = style.id.toLong()
                                        // The item is changed in place and the same object
                                        // returned, so map builds a list of the original items.
                                        it
                                    }
                                }
                                // Stored after remapping, so showObriZaDialog reads the style ids
                                // rather than the raw ones.
                                sp.putString("k_f_w_i", Gson().toJson(response.result))
                                sp.putLong(System.currentTimeMillis(), "k_l_t")
                                // "k_s_t" is stamped 86400000 ms before now, while
                                // FreeActivityLauncher overwrites it with the real time after
                                // showing the dialog.
                                sp.putLong(System.currentTimeMillis() - 86400000L, "k_s_t")
                                // Keeps the server's clock reading from the response alongside the
                                // local times.
                                sp.putLong(response.serverTime.time, "k_ser_t")
                                LocalBroadcastManager.getInstance(WidgetApplication.instance).sendBroadcast(
                                        Intent("show_free_dialog"))
                            }
                        }catch (e: Exception){}

                        }
                }
            }
            FreeActivityLauncher.isLoading = false
        } else {
            FreeActivityLauncher.isLoading = false
        }

    }

    override fun onFailure(responseCode: Int, errorMsg: String?) {
        // A failed request stores nothing; only the loading flag is cleared.
        FreeActivityLauncher.isLoading = false
    }
}
