/*
 * Turns a friend-location response into stored records. On success, each entry with a uid updates
 * the record for that uid, or a new one, through InteractionManager.widgetInteractionDao, and the
 * callback then gets true. On failure it logs and passes false.
 */
package interactive

import app.model.WidgetMeta
import com.telnerex.magicwidgets.retrofit.response.interaction.FriendInfoResponse
import com.telnerex.magicwidgets.retrofit.response.interaction.FriendLocationInfo
import logging.Logger
import request.BaseRequest
import java.util.Date

/**
 * 好友距离回调
 */
class FriendLocationCallback(private val callback: LocationCallback?) : BaseRequest.RequestCallback<FriendInfoResponse<FriendLocationInfo>> {

    override fun onFailure(code: Int, msg: String?) {
        Logger.e("interMan", "get friend location failed code:[$code],msg:$msg")
        callback?.invoke(false)
    }

    override fun onSuccess(body: FriendInfoResponse<FriendLocationInfo>) {
        body.result?.forEach {
            it.uid?.also { uid->
                InteractionManager.widgetInteractionDao.apply {
                    val username = it.name ?: ""
                    // A missing distance is stored as -1.0 and a missing name as an empty string.
                    val distance = it.location ?: -1.0
                    (getByUid(uid) ?: WidgetMeta()).apply {
                        label = uid
                        note = username
                        ratio = distance
                        endDate = Date()
                    }.also {
                        insert(it)
                    }
                }
            }
        }
        callback?.invoke(true)
    }

}
