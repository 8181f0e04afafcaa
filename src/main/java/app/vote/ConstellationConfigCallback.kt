/*
 * Handles the constellation config response for a ConstellationDetailView. A successful reply
 * stores the config list on the view and shows either the chosen sign or a default background and
 * prediction. A failed reply falls back to cached text or to the empty state. onSuccess forwards
 * non-200 replies to onError, so both paths end with the loading indicator turned off.
 */
package app.vote

import android.app.Activity
import android.view.View
import com.bumptech.glide.Glide
import app.constellation2.ConstellationConfig
import com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationResponse
import request.BaseRequest

class ConstellationConfigCallback(
    val view: ConstellationDetailView
) : BaseRequest.RequestCallback<ConstellationResponse> {

    override fun onSuccess(body: ConstellationResponse) {
        // Results that arrive after the hosting activity is finishing or destroyed are dropped; a
        // view whose context is not an activity skips this check.
        if (view.context is Activity) {
            val activity = view.context as Activity
            if (activity.isDestroyed) {
                return
            }
            if (activity.isFinishing) {
                return
            }
        }
        val ret = body.ret
        if (200 != ret) {
            onError(ret, "")
            return
        }

        view.setLoading(false)

        view.configs = body.result

        val configs = view.configs
        if (null != configs) {
            // 先从缓存里头加载
            val index = view.constellationIndex
            // A negative constellationIndex means no sign is chosen. In that case the background
            // comes from the config at position 10 and the prediction from
            // ConstellationConfig.defaultText, so configs must then hold at least eleven entries.
            if (index >= 0) {
                view.showConfig(
                    configs,
                    ConstellationConfig.nameResIds()[index],
                    ConstellationConfig.drawableResIds()[index],
                    index
                )
            } else {
                val backgroundUrl = configs[10].url

                try {
                    Glide.with(view.context)
                        .load(backgroundUrl)
                        .centerCrop()
                        .into(view.bgView)
                } catch (e: Exception) {
                    // do nothing
                }

                val default = ConstellationConfig.defaultText

                view.loadPrediction(default)
            }
            return
        }

        // 显示空
        view.setEmptyVisible(true)
    }

    override fun onError(code: Int, message: String?) {
        val codes = ConstellationConfig.categoryCodes()
        val index = view.constellationIndex
        // The index test runs first, so a negative index never reaches codes[index].
        val cachedEnable = index >= 0 && view.isCached(codes[index])
        if (cachedEnable) {
            view.setLoading(false)

            // 先从缓存里头加载
            val myIndex = view.constellationIndex

            view.setSelector(
                ConstellationConfig.nameResIds()[myIndex],
                ConstellationConfig.drawableResIds()[myIndex]
            )
            view.loadPrediction(ConstellationConfig.categoryCodes()[myIndex])
        } else {
            // 否则显示空
            view.selectorView.visibility = View.GONE
            view.contentLayout.removeAllViews()
            view.setEmptyVisible(true)
            view.setLoading(false)
        }
    }

}
