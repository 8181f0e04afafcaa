/*
 * After a successful location upload, saves the current time under the "location" key in
 * MagicWidgetPrefs. A failure only logs, so the stored time still marks the last success.
 */
package interactive

import app.base.MagicWidgetPrefs
import app.base.WidgetApplication
import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse
import logging.Logger
import request.BaseRequest

class LocationUploadCallback : BaseRequest.RequestCallback<GeneralResponse>{
    override fun onSuccess(body: GeneralResponse) {
        MagicWidgetPrefs.getInstance(WidgetApplication.instance).saveUpdateTime(System.currentTimeMillis(), "location")
        Logger.e("interMan", "up loc succ")
    }

    override fun onFailure(code: Int, msg: String?) {
        Logger.e("interMan", "up loc failed code:[$code],msg:$msg")
    }
}
