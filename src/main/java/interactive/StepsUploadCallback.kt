/*
 * After a successful steps upload, saves the current time under the "steps" key in
 * MagicWidgetPrefs. A failure only logs, so the stored time still marks the last success.
 */
package interactive

import app.base.MagicWidgetPrefs
import app.base.WidgetApplication
import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse
import logging.Logger
import request.BaseRequest

class StepsUploadCallback : BaseRequest.RequestCallback<GeneralResponse>{
    override fun onSuccess(body: GeneralResponse) {
        MagicWidgetPrefs.getInstance(WidgetApplication.instance).saveUpdateTime(System.currentTimeMillis(), "steps")
        Logger.e("interMan", "up steps succ")
    }

    override fun onFailure(code: Int, msg: String?) {
        Logger.e("interMan", "up steps failed code:[$code],msg:$msg")
    }
}
