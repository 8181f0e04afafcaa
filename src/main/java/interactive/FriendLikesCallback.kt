/*
 * Turns a friend-likes response into stored records. On success, each entry with a uid is merged
 * into the record found by that uid, or into a new WidgetMeta, and written back through
 * InteractionManager.widgetInteractionDao; the callback then gets true. On failure it logs and
 * passes false.
 */
package interactive

import app.model.WidgetMeta
import com.telnerex.magicwidgets.retrofit.response.interaction.FriendInfoResponse
import com.telnerex.magicwidgets.retrofit.response.interaction.FriendLikeInfo
import logging.Logger
import request.BaseRequest
import java.util.Date

/**
 * 好友点赞回调
 */
class FriendLikesCallback(private val callback: LikesCallback?) : BaseRequest.RequestCallback<FriendInfoResponse<FriendLikeInfo>> {

    override fun onFailure(code: Int, msg: String?) {
        Logger.e("interMan", "get friend likes failed code:[$code],msg:$msg")
        callback?.invoke(false)
    }

    override fun onSuccess(body: FriendInfoResponse<FriendLikeInfo>) {
        body.result?.forEach {
            it.uid?.also { uid->
                InteractionManager.widgetInteractionDao.apply {
                    val username = it.name ?: ""
                    // Missing sent or received counts are stored as -1 and a missing name as an
                    // empty string, so these fields are overwritten even when the server omits
                    // them.
                    val likes = it.send ?: -1
                    val likedBy = it.received ?: -1
                    (getByUid(uid) ?: WidgetMeta()).apply {
                        label = uid
                        note = username
                        columnCount = likes
                        spacing = likedBy
                        startDate = Date()
                        endDate = Date()
                    }.also {
                        insert(it)
                    }
                }
            }
        }
        // Reports true even when result is null or empty; only the request outcome is signalled.
        callback?.invoke(true)
    }
}
