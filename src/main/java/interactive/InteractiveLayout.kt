/*
 * Renders an interactive friend widget inside this ConstraintLayout. bindContent picks one of
 * three layout resources from the style and size, inflates it in place of the previous children,
 * stamps today's date and fills the name and value texts from InteractionManager's content
 * builders. applyBackground, setShadowLayer, setTextColor and setTypeface restyle the inflated
 * views, so they act only after bindContent has run. When a placeholder message is shown, its line
 * count and dimension ratio depend on the current language.
 */
package interactive

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import com.telnerex.magicwidgets.edit.ui.ColorPreviewView
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import app.model2.WidgetStyle
import widget3.WidgetSize
import gradient.GradientSpec
import config.AppConfig
import executor.TaskExecutor
import java.text.SimpleDateFormat
import java.util.Date

class InteractiveLayout (context: Context) :
    ConstraintLayout(context) {

    /**
     * Each Triple holds the base, middle and large layout for one style; bindContent chooses
     * first, second or third from the size ordinal.
     */
    private val distanceLayout by lazy {
        Triple(
            R.layout.mw_widget_interactive_bg_layout_1,
            R.layout.mw_widget_interactive_bg_layout_1_middle,
            R.layout.mw_widget_interactive_bg_layout_1_large)
    }

    private val stepsLayout by lazy {
        Triple(
            R.layout.mw_widget_interactive_bg_layout_3,
            R.layout.mw_widget_interactive_bg_layout_3_middle,
            R.layout.mw_widget_interactive_bg_layout_3_large)
    }

    private val favorLayout by lazy {
        Triple(
            R.layout.mw_widget_interactive_bg_layout_2,
            R.layout.mw_widget_interactive_bg_layout_2_middle,
            R.layout.mw_widget_interactive_bg_layout_2_large)
    }

    /**
     * Ids restyled by setShadowLayer, setTextColor and setTypeface; an id missing from the
     * inflated layout is skipped because findViewById returns null.
     */
    private val textViewRes by lazy {
        arrayOf(R.id.mw_left_username, R.id.mw_right_username, R.id.mw_left_txt, R.id.mw_right_txt, R.id.mw_distance_text, R.id.mw_interactive_date)
    }

    /**
     * For these language names the placeholder messages stay on one line with a wide ratio; any
     * other language gets a taller box and more lines.
     */
    private val langNormalAdapter by lazy {
        arrayOf("日本語", "한국어", "Türkçe", "ภาษาไทย", "简体中文", "繁體中文")
    }

    /**
     * Only the steps placeholder string changes the shape. For a listed language the view keeps a
     * 4.5:1 ratio and one line; otherwise it gets 4.5:2, with two lines on SIZE_4X2 and three on
     * other sizes. Any other text resets the view to 4.5:1 and one line, so a reused view does not
     * keep the taller shape.
     */
    private fun applyTextLines(textView: TextView, txt : String, size : WidgetSize?) {
        if(TextUtils.equals(txt, context.getString(R.string.mw_can_not_get_stepcount_info))) {
            if(AppConfig.currentLanguageName() in langNormalAdapter) {
                // Cloning the current constraints first keeps every other view's settings; applyTo
                // then writes the edited copy back to this layout.
                ConstraintSet().also { set ->
                    set.clone(this)
                    set.setDimensionRatio(textView.id, "4.5:1")
                    set.applyTo(this)
                }
                textView.maxLines = 1
            }else {
                ConstraintSet().also { set ->
                    set.clone(this)
                    set.setDimensionRatio(textView.id, "4.5:2")
                    set.applyTo(this)
                }
                if(size == WidgetSize.SIZE_4X2) textView.maxLines = 2 else textView.maxLines = 3
            }
        }else {
            ConstraintSet().also { set ->
                set.clone(this)
                set.setDimensionRatio(textView.id, "4.5:1")
                set.applyTo(this)
            }
            textView.maxLines = 1
        }
    }

    fun bindContent(style: WidgetStyle, size: WidgetSize?, uid : String?, meUserSync : Boolean) {
        // The size is saved even when null; a null size has no ordinal, so it falls through to the
        // large layout.
        this.sizeMode = size
        // the first two sizes take the base and middle layouts, any other size the large one
        val triple = when(style) {
            WidgetStyle.Interactive_DISTANCE -> {
                when(size?.ordinal) {
                    0 -> {
                        distanceLayout.first
                    }
                    1 -> {
                        distanceLayout.second
                    }
                    else -> {
                        distanceLayout.third
                    }
                }
            }
            WidgetStyle.Interactive_FAVOR -> {
                when(size?.ordinal) {
                    0 -> {
                        favorLayout.first
                    }
                    1 -> {
                        favorLayout.second
                    }
                    else -> {
                        favorLayout.third
                    }
                }
            }
            else -> {
                when(size?.ordinal) {
                    0 -> {
                        stepsLayout.first
                    }
                    1 -> {
                        stepsLayout.second
                    }
                    else -> {
                        stepsLayout.third
                    }
                }
            }
        }
        // Children from an earlier bind are dropped first, so repeated calls replace the layout
        // instead of stacking a new one on top.
        removeAllViews()
        View.inflate(context, triple, this)

        this.findViewById<GradientColorTextView>(R.id.mw_interactive_date)?.apply {
            // Shows the device's current day as month-day; for example, March 5 renders as 03-05.
            val simpleDate = SimpleDateFormat("MM-dd")
            val timestamp = System.currentTimeMillis()
            text = simpleDate.format(Date(timestamp))
        }

        when(style) {
            WidgetStyle.Interactive_DISTANCE -> {
                // A null uid is passed as an empty string; the result is read as left name, right
                // name and distance text.
                InteractionManager.buildDistanceContent(context, uid ?: "", size, meUserSync).also { content ->
                    findViewById<TextView>(R.id.mw_left_username)?.apply {
                        text = content.first
                    }
                    findViewById<TextView>(R.id.mw_right_username)?.apply {
                        text = content.second
                    }
                    findViewById<TextView>(R.id.mw_distance_text)?.apply {
                        val txt = content.third
                        // The distance placeholder gets 8:1 and one line for listed languages, or
                        // 4:1 and two lines otherwise; a real distance always gets 8:1 and one
                        // line.
                        if(TextUtils.equals(txt, this@InteractiveLayout.context.getString(R.string.mw_can_not_get_friends_location))) {
                            if(AppConfig.currentLanguageName() in langNormalAdapter) {
                                ConstraintSet().also { set ->
                                    set.clone(this@InteractiveLayout)
                                    set.setDimensionRatio(id, "8:1")
                                    set.applyTo(this@InteractiveLayout)
                                }
                                maxLines = 1
                            }else {
                                ConstraintSet().also { set ->
                                    set.clone(this@InteractiveLayout)
                                    set.setDimensionRatio(id, "4:1")
                                    set.applyTo(this@InteractiveLayout)
                                }
                                maxLines = 2
                            }
                        }else {
                            ConstraintSet().also { set ->
                                set.clone(this@InteractiveLayout)
                                set.setDimensionRatio(id, "8:1")
                                set.applyTo(this@InteractiveLayout)
                            }
                            maxLines = 1
                        }
                        text = txt
                    }
                }
            }
            WidgetStyle.Interactive_FAVOR -> {
                // The likes content is read by index: 0 and 2 are the left and right names, 1 and
                // 3 their texts. The uid is passed on unchanged, possibly null.
                InteractionManager.buildLikesContent(context, uid, size).also { content ->
                    findViewById<TextView>(R.id.mw_left_username)?.apply { text = content[0] }
                    findViewById<TextView>(R.id.mw_right_username)?.apply { text = content[2] }
                    findViewById<TextView>(R.id.mw_left_txt)?.apply { text = content[1] }
                    findViewById<TextView>(R.id.mw_right_txt)?.apply { text = content[3] }
                }
            }
            else -> {
                // Uses the same index order as the likes content; each text passes through
                // applyTextLines before it is set, so the ratio and line limit match the message.
                InteractionManager.buildStepsContent(context, uid ?: "").also { content ->
                    findViewById<TextView>(R.id.mw_left_username)?.apply { text = content[0] }
                    findViewById<TextView>(R.id.mw_right_username)?.apply { text = content[2] }
                    findViewById<TextView>(R.id.mw_left_txt)?.apply {
                        applyTextLines(this, content[1], size)
                        text = content[1]

                    }
                    findViewById<TextView>(R.id.mw_right_txt)?.apply {
                        applyTextLines(this, content[3], size)
                        text = content[3]

                    }
                }
            }
        }
    }

    /**
     * A null bgInfo changes nothing and never calls onReadyCallback. For a colour background the
     * callback runs at once, after the colour is set, and only if the colour view exists in the
     * layout; the image view is then hidden.
     */
    fun applyBackground(bgInfo: BgInfo?, onReadyCallback: (()->Unit)?) {
        if(bgInfo == null) return
        this.findViewById<ColorPreviewView>(R.id.mw_color_bg)?.apply {
            if(bgInfo.isColorBg) {
                visibility = View.VISIBLE
                setColor(bgInfo.bgColor)
                if(onReadyCallback != null)onReadyCallback()
            }else {
                visibility = View.GONE
            }
        }
        this.findViewById<ImageView>(R.id.mw_img_bg)?.apply {
            if(bgInfo.isColorBg) {
                visibility = View.GONE
            }else {
                visibility = View.VISIBLE

                // Without a callback, Glide loads the picture into the view by itself and nobody
                // is notified.
                if(onReadyCallback == null) {
                    Glide.with(this@InteractiveLayout.context).load(bgInfo.imgPath).into(this)
                }else {
                    // With a callback the picture is loaded on TaskExecutor before onReadyCallback,
                    // and any exception is dropped, so onReadyCallback runs even when the load fails.
                    TaskExecutor.execute {
                        try {
                            // submit().get() blocks the TaskExecutor thread until the bitmap is
                            // decoded or the load throws.
                            setImageBitmap(Glide.with(this@InteractiveLayout.context).asBitmap().load(bgInfo.imgPath).submit().get())
                        }catch (ignore: Exception){}
                        onReadyCallback.invoke()
                    }
                }
            }
        }
    }

    /**
     * A null shadow leaves the current shadows in place; otherwise every listed text view gets the
     * same radius, offset and colour.
     */
    fun setShadowLayer(shadowLayer: ShadowLayer?) {
        if(shadowLayer == null) return
        textViewRes.forEach {
            this.findViewById<GradientColorTextView>(it)?.apply {
                setShadowLayer(shadowLayer.radius, shadowLayer.dx, shadowLayer.dy, shadowLayer.color)
            }
        }
    }

    /**
     * Unlike setShadowLayer, a null colors value is still passed on to each view.
     */
    fun setTextColor(colors: GradientSpec?) {
        textViewRes.forEach {
            this.findViewById<GradientColorTextView>(it)?.apply {
                setTextColor(colors)
            }
        }
    }

    /**
     * A null typeface is passed on to each listed view as well.
     */
    fun setTypeface(typeface: Typeface?) {
        textViewRes.forEach {
            this.findViewById<GradientColorTextView>(it)?.apply { this.setTypeface(typeface) }
        }
    }

    /**
     * The last size given to bindContent; null until the first bind.
     */
    var sizeMode: WidgetSize? = null

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
