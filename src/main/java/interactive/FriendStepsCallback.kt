/*
 * Turns a friend-steps response into stored records. On success, each entry with a uid updates the
 * record for that uid, or a new one, through InteractionManager.widgetInteractionDao, and the
 * callback then gets true. On failure it logs and passes false.
 */
package interactive

import app.model.WidgetMeta
import com.telnerex.magicwidgets.retrofit.response.interaction.FriendInfoResponse
import com.telnerex.magicwidgets.retrofit.response.interaction.FriendStepInfo
import logging.Logger
import request.BaseRequest
import java.util.Date

/**
 * 好友步数回调
 */
class FriendStepsCallback(private val callback: StepsCallback?) : BaseRequest.RequestCallback<FriendInfoResponse<FriendStepInfo>> {

    override fun onFailure(code: Int, msg: String?) {
        Logger.e("interMan", "get friend steps failed code:[$code],msg:$msg")
        callback?.invoke(false)
    }

    override fun onSuccess(body: FriendInfoResponse<FriendStepInfo>) {
        body.result?.forEach {
            it.uid?.also { uid->
                InteractionManager.widgetInteractionDao.apply {
                    val userName = it.name ?: ""
                    // A missing step count is stored as -1 and a missing name as an empty string.
                    val steps = it.step ?: -1
                    (getByUid(uid)?: WidgetMeta()).apply {
                        label = uid
                        note = userName
                        rowCount = steps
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
