/*
 * Forwards the outcome of a like-update request to LikeResultHandler, together with the position
 * fixed at construction: false on failure, true on success. Both outcomes are logged, and a null
 * handler means the outcome is only logged.
 */
package interactive

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse
import logging.Logger
import request.BaseRequest

/**
 * 点赞增加回调
 */
class LikeUpdateCallback(private val callback: LikeResultHandler?, private val position: Int) :
    BaseRequest.RequestCallback<GeneralResponse>{
    override fun onFailure(code: Int, msg: String?) {
        Logger.e("interMan", "up likes failed code:[$code],msg:$msg")
        callback?.invoke(position, false)
    }

    override fun onSuccess(body: GeneralResponse) {
        Logger.e("interMan", "up likes success")
        callback?.invoke(position, true)
    }

}
