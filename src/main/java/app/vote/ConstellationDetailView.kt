/*
 * Shows one day's constellation prediction inside a ConstraintLayout. Construction inflates the
 * layout, turns on the loading state and starts a config request whose callback fills configs and
 * picks what to show. Predictions for a sign come from ConstellationCache when its flag for that
 * sign and day is set, or else from a ConstellationRequest; both routes end in showPrediction,
 * which rebuilds the stacked item views. The config callback and the pick listener drive
 * setLoading, setEmptyVisible and setSelector from outside. dayOffset picks the day used for both
 * cache keys and the network request.
 */
package app.vote

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import app.constellation.ConstellationLoader
import app.constellation.ConstellationRequest
import app.constellation2.ConstellationConfig
import app.ui.click.ClickDispatcher
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationInfoResponse
import com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationResponse
import java.text.SimpleDateFormat
import java.util.Date
import request.BaseRequest

@SuppressLint("ViewConstructor")
class ConstellationDetailView(
    val dayOffset: Int,
    context: Context,
    val constellationIndex: Int
) : ConstraintLayout(context) {

    val selectorView: TextView
    val bgView: ImageView
    val contentLayout: ConstraintLayout
    val emptyGroup: Group
    val loadingView: LoadingView

    /**
     * Stays null until the config callback stores the response list; the pick listener checks it
     * to choose between showConfig and the cache path.
     */
    var configs: List<ConstellationResponse.Config>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.mw_constellation_detail_layout, this)
        selectorView = findViewById(R.id.mw_selector)
        bgView = findViewById(R.id.mw_bg)
        contentLayout = findViewById(R.id.mw_content)
        emptyGroup = findViewById(R.id.mw_empty_view)
        loadingView = findViewById(R.id.loading_view)

        selectorView.setOnClickListener(ClickDispatcher(2, context, this))

        // The loading state is set before any request starts, so the selector stays hidden until a
        // prediction is shown.
        setLoading(true)
        setEmptyVisible(false)

        val configCallback = ConstellationConfigCallback(this)
        // The callback reads constellationIndex and configs and calls back into this view, so the
        // request starts only after every view above is bound.
        ConstellationLoader(configCallback).execute()
    }

    /**
     * Asks the cache whether the flag for the category on this view's day is set; as a side effect
     * the cache drops that category's flag from three days earlier.
     */
    fun isCached(category: String): Boolean {
        val day = getDay()
        val cacheInstance = ConstellationCache.getInstance(context)
        if (cacheInstance?.removeExpired(category, day) == true) {
            return true
        }
        return false
    }

    /**
     * The index must be valid for configs, which supplies both the background url and the sign
     * code passed to loadPrediction. Any exception from Glide is caught, so the prediction text
     * still loads.
     */
    fun showConfig(configs: List<ConstellationResponse.Config>, @StringRes nameResId: Int, @DrawableRes drawableResId: Int, index: Int) {
        setSelector(nameResId, drawableResId)
        val backgroundUrl = configs[index].url
        try {
            Glide.with(context)
                .load(backgroundUrl)
                .centerCrop()
                .into(bgView)
        } catch (e: Exception) {
            // do nothing
        }

        val default = configs[index].code

        loadPrediction(default)
    }

    /**
     * Maps dayOffset to a formatted date: 0 is today and 1 is yesterday. Every other value, such
     * as 2 or -1, gives tomorrow. The result uses the same ConstellationConfig.dateFormat() that
     * ConstellationCache parses, which keeps cache keys consistent.
     */
    private fun getDay(): String {
        val sdf = SimpleDateFormat(ConstellationConfig.dateFormat())
        return when (dayOffset) {
            0 -> sdf.format(Date())
            1 -> sdf.format(Date().time - DateUtils.DAY_IN_MILLIS)
            else -> sdf.format(Date().time + DateUtils.DAY_IN_MILLIS)
        }
    }

    /**
     * Positions run from 1 to 5 as showPrediction uses them and index the parallel
     * ConstellationConfig arrays at position - 1. showPrediction's ConstraintSet refers to the id
     * set here, so itemIds must list the ids it connects in the same order, with
     * R.id.mw_constellation_profession first.
     */
    fun createItem(position: Int, text: String): ConstellationItemView {
        val item = ConstellationItemView(context)
        // positions start at 1
        item.id = ConstellationConfig.itemIds[position - 1]
        item.setTitleRes(ConstellationConfig.titleResIds[position - 1])
        item.setContent(text)
        item.setIconRes(ConstellationConfig.iconResIds[position - 1])
        item.setDashLineRes(ConstellationConfig.dashLineResIds[position - 1])
        return item
    }

    /**
     * A null config falls back to ConstellationConfig.defaultText. If the cache flag for the sign
     * and day is set, the cached parts are assembled into an Info and shown without any request.
     * Otherwise the loading state is shown and a ConstellationRequest for dayOffset and the sign
     * is sent.
     */
    fun loadPrediction(config: String?) {
        val sign = config ?: ConstellationConfig.defaultText
        val day = getDay()
        var loadSuccess = false
        val cacheInstance = ConstellationCache.getInstance(context)
        if (cacheInstance?.removeExpired(sign, day) == true) {
            val cacheInstance = ConstellationCache.getInstance(context)
            if (null != cacheInstance) {
                val prediction1 = cacheInstance.getPrediction(ConstellationConfig.lifeKey, sign, day)
                val prediction2 = cacheInstance.getPrediction(ConstellationConfig.healthKey, sign, day)
                val prediction3 = cacheInstance.getPrediction(ConstellationConfig.professionKey, sign, day)
                val prediction4 = cacheInstance.getPrediction(ConstellationConfig.travelKey, sign, day)
                val prediction5 = cacheInstance.getPrediction(ConstellationConfig.luckKey, sign, day)
                val prediction6 = cacheInstance.getPrediction(ConstellationConfig.emotionsKey, sign, day)

                // The Info built here has the same shape as the network result, so showPrediction
                // renders cached and fetched data the same way; a part missing from the cache
                // stays null and its item is skipped.
                val info = ConstellationInfoResponse.Info()
                info.predictionDate = day
                info.sunSign = sign
                info.status = true

                val prediction = ConstellationInfoResponse.Info.Prediction()
                prediction.life = prediction1
                prediction.health = prediction2
                prediction.travel = prediction4
                prediction.luck = prediction5
                prediction.emotions = prediction6
                prediction.profession = prediction3

                info.prediction = prediction

                showPrediction(info)

                loadSuccess = true
            }
        }
        if (loadSuccess) {
            return
        }

        setLoading(true)

        val callback = object : BaseRequest.RequestCallback<ConstellationInfoResponse> {
            override fun onSuccess(body: ConstellationInfoResponse) {
                setLoading(false)
                setEmptyVisible(false)
                val status = body.message
                // Success needs message.code 200, not just a delivered body; any other reply goes
                // to onError with ret, which ignores both arguments and shows the empty state.
                if (null != status && 200 == status.code) {
                    showPrediction(body.result)
                } else {
                    val ret = body.ret
                    onError(ret, "")
                }
            }

            override fun onError(code: Int, message: String?) {
                selectorView.visibility = View.GONE
                contentLayout.removeAllViews()
                setLoading(false)
                setEmptyVisible(true)
            }
        }
        ConstellationRequest(dayOffset, sign, callback).execute()
    }

    /**
     * Turning loading off hides the indicator after a delay but does not restore the selector;
     * showPrediction makes the selector visible again when it has data.
     */
    fun setLoading(on: Boolean) {
        if (on) {
            loadingView.show()
            selectorView.visibility = GONE
        } else {
            loadingView.hideDelayed()
        }
    }

    fun setEmptyVisible(visiable: Boolean) {
        emptyGroup.visibility = if (visiable) VISIBLE else GONE
    }

    /**
     * Puts the sign name as text, the sign drawable on the left and the down arrow on the right of
     * the selector.
     */
    fun setSelector(@StringRes nameResId: Int, @DrawableRes drawableResId: Int) {
        selectorView.setText(nameResId)
        selectorView.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, R.drawable.mw_towards_down_arrow, 0)
    }

    /**
     * Clears earlier items, then adds one item for each non-null part in the order profession,
     * life, health, travel and luck. Each item's top is chained to the previous item's bottom, and
     * the first item's top to mw_selector. The empty group is shown only when nothing was added;
     * hiding it is left to the callers.
     */
    fun showPrediction(value: ConstellationInfoResponse.Info?) {
        contentLayout.removeAllViews()
        var emptyShown = true
        if (null != value) {
            selectorView.visibility = VISIBLE

            val prediction = value.prediction
            if (null != prediction) {
                run prediction@{
                    val profession = prediction.profession
                    if (null != profession) {
                        emptyShown = false
                        contentLayout.addView(createItem(1, profession))

                        // The set is cloned after addView so that it includes the new item.
                        // Applying it gives the item full width between the parent edges and
                        // wrap-content height.
                        ConstraintSet().apply {
                            this.clone(contentLayout)

                            this.constrainWidth(R.id.mw_constellation_profession, ConstraintSet.MATCH_CONSTRAINT)
                            this.constrainHeight(R.id.mw_constellation_profession, ViewGroup.LayoutParams.WRAP_CONTENT)

                            this.connect(R.id.mw_constellation_profession, ConstraintSet.TOP, R.id.mw_selector, ConstraintSet.BOTTOM)
                            this.connect(R.id.mw_constellation_profession, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                            this.connect(R.id.mw_constellation_profession, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

                            this.applyTo(contentLayout)
                        }
                    }
                }

                run life@{
                    val life = prediction.life
                    if (null != life) {
                        emptyShown = false
                        contentLayout.addView(createItem(2, life))

                        ConstraintSet().apply {
                            this.clone(contentLayout)

                            this.constrainWidth(R.id.mw_constellation_life, ConstraintSet.MATCH_CONSTRAINT)
                            this.constrainHeight(R.id.mw_constellation_life, ViewGroup.LayoutParams.WRAP_CONTENT)

                            this.connect(R.id.mw_constellation_life, ConstraintSet.TOP, R.id.mw_constellation_profession, ConstraintSet.BOTTOM)
                            this.connect(R.id.mw_constellation_life, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                            this.connect(R.id.mw_constellation_life, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

                            this.applyTo(contentLayout)
                        }
                    }
                }

                run health@{
                    val health = prediction.health
                    if (null != health) {
                        emptyShown = false
                        contentLayout.addView(createItem(3, health))

                        ConstraintSet().apply {
                            this.clone(contentLayout)

                            this.constrainWidth(R.id.mw_constellation_health, ConstraintSet.MATCH_CONSTRAINT)
                            this.constrainHeight(R.id.mw_constellation_health, ViewGroup.LayoutParams.WRAP_CONTENT)

                            this.connect(R.id.mw_constellation_health, ConstraintSet.TOP, R.id.mw_constellation_life, ConstraintSet.BOTTOM)
                            this.connect(R.id.mw_constellation_health, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                            this.connect(R.id.mw_constellation_health, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

                            this.applyTo(contentLayout)
                        }
                    }
                }

                run travel@{
                    val travel = prediction.travel
                    if (null != travel) {
                        emptyShown = false
                        contentLayout.addView(createItem(4, travel))

                        ConstraintSet().apply {
                            this.clone(contentLayout)

                            this.constrainWidth(R.id.mw_constellation_travel, ConstraintSet.MATCH_CONSTRAINT)
                            this.constrainHeight(R.id.mw_constellation_travel, ViewGroup.LayoutParams.WRAP_CONTENT)

                            this.connect(R.id.mw_constellation_travel, ConstraintSet.TOP, R.id.mw_constellation_health, ConstraintSet.BOTTOM)
                            this.connect(R.id.mw_constellation_travel, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                            this.connect(R.id.mw_constellation_travel, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

                            this.applyTo(contentLayout)
                        }
                    }
                }

                run luck@{
                    val luck = prediction.luck
                    if (null != luck) {
                        emptyShown = false

                        contentLayout.addView(createItem(5, luck))

                        ConstraintSet().apply {
                            this.clone(contentLayout)

                            this.constrainWidth(R.id.mw_constellation_luck, ConstraintSet.MATCH_CONSTRAINT)
                            this.constrainHeight(R.id.mw_constellation_luck, ViewGroup.LayoutParams.WRAP_CONTENT)

                            this.connect(R.id.mw_constellation_luck, ConstraintSet.TOP, R.id.mw_constellation_travel, ConstraintSet.BOTTOM)
                            this.connect(R.id.mw_constellation_luck, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                            this.connect(R.id.mw_constellation_luck, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

                            this.applyTo(contentLayout)
                        }
                    }
                }
            }
        }
        if (emptyShown) {
            setEmptyVisible(true)
        }
    }

    companion object {

        const val ZERO = 0
    }

}
