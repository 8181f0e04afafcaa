/*
 * Binds the pixel widget family. It supplies each style's animation frames and keeps the step
 * text, colors and background consistent between an in-app view and home-screen RemoteViews.
 * setBgs and setTextColorAll store the background and text colors, which onPostApply and
 * buildRemoteViews later pass to a new BgPreviewLayout. The in-app path places that layout and a
 * flipping ImageView directly. The RemoteViews path draws the layout to a bitmap and adds one
 * image item per frame. onRecover stores the formatted step count in a bundle, and isUpToDate
 * compares a fresh value against it to decide whether a refresh is needed.
 */
package zenterix

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.RemoteViews
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintSet
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.ui.click.AutoFlipLayout
import app.widget.task.ActionCallback
import app.widget3.StepCounter
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import gradient.GradientSpec
import widget3.WidgetSize

class ZenteRixBinder : BaseWidget() {

    override fun createPresenter(): WidgetType = WidgetType.Pixel

    override fun applyTypefaces(vararg views: View) {

    }

    companion object {
        /**
         * Returns the flip interval, which is passed to setFlipInterval and so is in milliseconds,
         * together with the frame drawables in display order. Styles other than the four pixel
         * ones get null, and callers then skip the animation.
         */
        fun getPixelImages(style: WidgetStyle): Pair<Int, List<Int>>? {
            return when(style) {
                WidgetStyle.Pixel_One -> {
                    Pair(500, arrayListOf(R.drawable.mw_pixel_emoj_1, R.drawable.mw_pixel_emoj_2,
                        R.drawable.mw_pixel_emoj_3))
                }
                WidgetStyle.Pixel_Two -> {
                    Pair(500, arrayListOf(R.drawable.mw_pixel_cat_1, R.drawable.mw_pixel_cat_2,
                        R.drawable.mw_pixel_cat_3, R.drawable.mw_pixel_cat_4, R.drawable.mw_pixel_cat_5,
                        R.drawable.mw_pixel_cat_6, R.drawable.mw_pixel_cat_7, R.drawable.mw_pixel_cat_8,
                        R.drawable.mw_pixel_cat_9, R.drawable.mw_pixel_cat_10, R.drawable.mw_pixel_cat_11,
                        R.drawable.mw_pixel_cat_12, R.drawable.mw_pixel_cat_13, R.drawable.mw_pixel_cat_14))
                }
                WidgetStyle.Pixel_Three -> {
                    Pair(500, arrayListOf(R.drawable.mw_pixel_bear_1, R.drawable.mw_pixel_bear_2,
                        R.drawable.mw_pixel_bear_3))
                }
                WidgetStyle.Pixel_Four -> {
                    Pair(500, arrayListOf(R.drawable.mw_pixel_couple_1, R.drawable.mw_pixel_couple_2,
                        R.drawable.mw_pixel_couple_3, R.drawable.mw_pixel_couple_4, R.drawable.mw_pixel_couple_5,
                        R.drawable.mw_pixel_couple_6))
                }
                else -> null
            }
        }

        /**
         * isUpToDate and onRecover both call this, so the stored string and the compared string
         * are built the same way. For example, 4X4 gives "1234", and other sizes give the label,
         * two spaces and "1234".
         */
        fun formatStepCount(context: Context?, size: WidgetSize?): String {
            val value = StepCounter.getInstance().getCurrentStep(context)
            return if (size == WidgetSize.SIZE_4X4) {
                value.toString()
            } else {
                "${context?.getString(R.string.mw_combination_today_stepcount)}  $value"
            }
        }
    }

    /**
     * A null context reports up to date, so no refresh is forced. Otherwise the widget counts as
     * current only while the fresh step text equals the stored one; for example, a stored 1200
     * against a current 1250 returns false.
     */
    override fun isUpToDate(appWidgetId: Int, context: Context?, bundle: Bundle, size: WidgetSize?): Boolean {
        if (context == null) {
            return true
        }
        val value = formatStepCount(context, size)
        return TextUtils.equals(value, bundle.getString(stepCountKey))
    }

    override fun onReset() {
    }

    override fun renderFlipper(size: WidgetSize?, preview: Size?, data: MutableMap.MutableEntry<Int, List<BgInfo>>, widget: View?) {
        // Only a RelativeLayout with at least one background entry is painted, using the first
        // entry's primary color. Any further entries are ignored.
        if (widget is RelativeLayout && data.value.size > 0) {
            data.value[0].bgColor?.let {
                widget.setBackgroundColor(it.primaryColor)
            }
        }
    }

    /**
     * Writes under the key that isUpToDate reads, and nothing is stored without a context.
     */
    override fun onRecover(context: Context?, size: WidgetSize?, bundle: Bundle) {
        if (context != null) {
            val value = formatStepCount(context, size)
            bundle.putString(stepCountKey, value)
        }
    }

    /**
     * Both are stored by setBgs and setTextColorAll and read when a BgPreviewLayout is built, so
     * they must be set before onPostApply or buildRemoteViews runs.
     */
    private var bgColor: GradientSpec? = null
    private var textColor: GradientSpec? = null
    private val stepCountKey = "pixel_step_count"

    override fun setBgs(bgInfos: List<BgInfo>?) {
        super.setBgs(bgInfos)
        // Only the first entry's color is kept for the preview. A null list, or a first entry
        // without a color, leaves it null.
        val bgInfo = bgInfos?.get(0)
        bgColor = bgInfo?.bgColor
    }

    override fun onPostApply(appWidget: View?, size: WidgetSize?) {
        // Posting queues applyTextColors on the view's message queue, so it runs after this method
        // has returned and the views below are in place.
        appWidget?.post{
            applyTextColors(appWidget)
        }

        // The container is emptied first, so each apply replaces the preview instead of stacking
        // another one.
        appWidget?.findViewById<LinearLayout>(R.id.mw_bgs_container)?.let { container ->
            container.removeAllViews()
            val frame = BgPreviewLayout(appWidget.context, style, size)
            frame.setTextColor(textColor)
            frame.setBgColor(bgColor)
            frame.layoutParams = LinearLayout.LayoutParams(-1, -1)
            frame.parent?.let { (it as ViewGroup).removeView(frame) }
            container.addView(frame)
        }
        // The flipper holds a single ImageView, and its data source sets each frame's drawable on
        // that view at the style's interval.
        appWidget?.findViewById<ViewFlipper>(R.id.mw_pixel_container)?.let { container ->
            val imageInfo = getPixelImages(style)
            if (imageInfo != null) {
                val flipper = AutoFlipLayout(container.context)
                flipper.flipInterval = imageInfo.first
                flipper.autoStart = true
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                image.adjustViewBounds = true
                image.id = R.id.mw_pixel_image
                flipper.addView(image, ViewGroup.LayoutParams(-1, -1))
                // The small first style keeps the image at a fixed fraction of the flipper, pinned to all edges
                if (style == WidgetStyle.Pixel_One && size == WidgetSize.SIZE_2X2) {
                    val constrs = ConstraintSet()
                    constrs.clone(flipper)
                    constrs.constrainWidth(R.id.mw_pixel_image, ConstraintSet.MATCH_CONSTRAINT)
                    constrs.constrainHeight(R.id.mw_pixel_image, ConstraintSet.MATCH_CONSTRAINT)
                    constrs.constrainPercentHeight(R.id.mw_pixel_image, 0.658f)
                    constrs.constrainPercentWidth(R.id.mw_pixel_image, 0.658f)
                    constrs.connect(R.id.mw_pixel_image, 6, 0, 6)
                    constrs.connect(R.id.mw_pixel_image, 7, 0, 7)
                    constrs.connect(R.id.mw_pixel_image, 3, 0, 3)
                    constrs.connect(R.id.mw_pixel_image, 4, 0, 4)
                    constrs.applyTo(flipper)
                }
                flipper.layoutParams = ViewGroup.LayoutParams(-1, -1)
                flipper.setDataSource({ imageView: ImageView, resId: Int -> imageView.setImageResource(resId) }, imageInfo.second)
                // The old contents are removed only once the new flipper is built, and only when
                // the style has frames; otherwise the container keeps what it had.
                container.removeAllViews()
                container.addView(flipper)
            }
        }
    }

    override fun setTextColorAll(color: GradientSpec?) {
        // textColor is kept for later BgPreviewLayout builds, while the step text gets the color
        // directly. For Pixel_Two, WHITE additionally makes the time text BLACK.
        super.setTextColorAll(color)
        textColor = color
        putTextColor(R.id.mw_step_count_text, color)
        if (style == WidgetStyle.Pixel_Two) {
            val colorText = GradientSpec.WHITE
            if (color == colorText) {
                putTextColor(R.id.mw_time, GradientSpec.BLACK)
            }
        }
    }

    override fun buildRemoteViews(context: Context?, views: RemoteViews?, size: WidgetSize?, appWidgetId: Int, callback: ActionCallback) {
        // Without a context or views nothing is built, but the callback below still completes with
        // whatever views were passed in.
        if (context != null && views != null) {
            val containerView = BgPreviewLayout(context, style, size)
            containerView.setTextColor(textColor)
            containerView.setBgColor(bgColor)
            views.removeAllViews(R.id.mw_bgs_container)
            // The preview layout exists only as a local view, so it is drawn with getBgBitmap and
            // sent to the widget as a bitmap inside an image item layout.
            RemoteViews(context.packageName,
                R.layout.mw_widget_layout_image_item
            ).apply {
                setImageViewBitmap(R.id.mw_item_bg, containerView.getBgBitmap())
                views.addView(R.id.mw_bgs_container, this)
            }
            val mutable = getPixelImages(style)
            if (mutable != null) {
                views.removeAllViews(R.id.mw_pixel_container)

                // Pixel_One at 2X2 uses its own item layout, in line with the fixed-fraction image
                // sizing in onPostApply, while every other pair fills the container.
                val layoutId = if (style == WidgetStyle.Pixel_One &&
                    size == WidgetSize.SIZE_2X2) {
                    R.layout.mw_widget_pixel_1_image_item
                } else {
                    R.layout.mw_widget_layout_image_item_wh_match
                }
                // One item is added per frame, so the container flips through them in list order;
                // Pixel_Two, for example, adds 14 items.
                mutable.second.forEach {
                    RemoteViews(context.packageName, layoutId).apply {
                        setImageViewResource(R.id.mw_item_bg, it)
                        views.addView(R.id.mw_pixel_container, this)
                    }
                }

                // The interval is applied through setInt because RemoteViews cannot hold the
                // flipper itself. With 500, the frames change twice a second.
                views.setInt(R.id.mw_pixel_container, "setFlipInterval", mutable.first)
            }
        }
        callback.complete(views, appWidgetId)
    }

    /**
     * Applies the same Pixel_Two color replacements as BgPreviewLayout.setTextColor to the live
     * views, using the stored textColor, and then applies the colors. Other styles are left
     * unchanged.
     */
    fun applyDateColors(appWidget: View?, size: WidgetSize?) {

        if (style == WidgetStyle.Pixel_Two) {
            if (size == WidgetSize.SIZE_4X2) {
                if (textColor == GradientSpec.BLACK) {
                    val colorText = GradientSpec.WHITE
                    putTextColor(R.id.mw_date, colorText)
                    putTextColor(R.id.mw_step_count_text, colorText)
                }
            } else if (size == WidgetSize.SIZE_4X4) {
                if (textColor == GradientSpec.BLACK || textColor == GradientSpec.WHITE) {
                    putTextColor(R.id.mw_date, GradientSpec.BLACK)
                    putTextColor(R.id.mw_step_count_text, GradientSpec.WHITE)
                }
            }

            applyTextColors(appWidget)
        }
    }
}
