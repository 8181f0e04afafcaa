/*
 * Adds three animated clock styles whose background cycles through five drawables each, on both
 * home-screen remote views and in-app views. For remote views, buildRemoteViews fills the
 * mw_clock_bgs flipper with one image layer per drawable before handing off to the base build. For
 * inflated views, applyBackgrounds places an AutoFlipLayout holding a square ImageView inside that
 * same flipper and feeds it the drawable list. The layouts registered in init are the same for
 * both modes, so the base's dark/light choice does not change them. canSwitchType blocks direct
 * switches between the first and third dynamic style.
 */
package app.clock

import android.content.Context
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import com.applovin.impl.sdk.ad.i_2
import com.telnerex.magicwidgets.R
import app.widget.task.ActionCallback
import app.model2.WidgetStyle
import widget3.WidgetSize
import app.ui.click.AutoFlipLayout

class ClockWidget : ClockWidgetBase() {
    /**
     * Built on first access and shared by both render paths; a style missing from this map gets no
     * animated background, because both overrides skip the work when the lookup returns null.
     */
    val images = lazy {
        mapOf(
            WidgetStyle.Clock_dynamic_1 to listOf(
                R.drawable.mw_bg_clock_cat_1,
                R.drawable.mw_bg_clock_cat_2,
                R.drawable.mw_bg_clock_cat_3,
                R.drawable.mw_bg_clock_cat_4,
                R.drawable.mw_bg_clock_cat_5,
            ),
            WidgetStyle.Clock_dynamic_2 to listOf(
                R.drawable.mw_bg_clock_panda_1,
                R.drawable.mw_bg_clock_panda_2,
                R.drawable.mw_bg_clock_panda_3,
                R.drawable.mw_bg_clock_panda_4,
                R.drawable.mw_bg_clock_panda_5,
            ),
            WidgetStyle.Clock_dynamic_3 to listOf(
                R.drawable.mw_bg_clock_sheep_1,
                R.drawable.mw_bg_clock_sheep_2,
                R.drawable.mw_bg_clock_sheep_3,
                R.drawable.mw_bg_clock_sheep_4,
                R.drawable.mw_bg_clock_sheep_5,
            )
        )
    }

    /**
     * Both slots of each pair hold the same layout, so getLayoutRes in the base returns it whether
     * mode is 0 or 1.
     */
    init {
        layoutIds[WidgetStyle.Clock_dynamic_1] = Pair.create(R.layout.mw_clock_dynamic_1, R.layout.mw_clock_dynamic_1)
        layoutIds[WidgetStyle.Clock_dynamic_2] = Pair.create(R.layout.mw_clock_dynamic_2, R.layout.mw_clock_dynamic_2)
        layoutIds[WidgetStyle.Clock_dynamic_3] = Pair.create(R.layout.mw_clock_dynamic_3, R.layout.mw_clock_dynamic_3)
    }

    override fun buildRemoteViews(
        context: Context?,
        remoteViews: RemoteViews?,
        sizeType: WidgetSize?,
        widgetId: Int,
        callback: ActionCallback
    ) {
        if (context != null && remoteViews != null && sizeType != null) {
            // Clearing the flipper first means rebuilding the widget replaces the layers instead
            // of appending a second set of five.
            images.value[style]?.let { images ->
                remoteViews.removeAllViews(R.id.mw_clock_bgs)
                // The flipper's setFlipInterval is invoked by name through RemoteViews, in
                // milliseconds, so five frames at 300 ms complete one cycle every 1.5 s.
                remoteViews.setInt(R.id.mw_clock_bgs, "setFlipInterval", 300)
                images.forEach {
                    // Each drawable gets its own inflated item layout, so the flipper ends up with
                    // exactly as many children as the list has entries.
                    val layer = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item)
                    layer.setImageViewResource(R.id.mw_item_bg, it)
                    remoteViews.addView(R.id.mw_clock_bgs, layer)
                }
            }
        }
        // Called even when a null argument skipped the background step, so the base still renders
        // the clock and reports the result through the callback.
        super.buildRemoteViews(context, remoteViews, sizeType, widgetId, callback)
    }

    override fun applyBackgrounds(sizeType: WidgetSize?, vararg views: View?) {
        // The base runs first, then this override adds the flipper content on top of whatever the
        // base set up.
        super.applyBackgrounds(sizeType, *views)
        views.forEach {
            if (it != null && sizeType != null) {
                val container = it.findViewById<View>(R.id.mw_clock_bgs)
                if (container != null && container is ViewFlipper) {
                    images.value[style]?.let { images ->
                        val flip = (if (container.childCount == 0 || container.getChildAt(0) == null || container.getChildAt(0) !is AutoFlipLayout) {
                            AutoFlipLayout(it.context).apply {
                                container.removeAllViews()
                                container.addView(this, FrameLayout.LayoutParams(-1, -1, Gravity.CENTER))
                            }
                        } else container.getChildAt(0)) as? AutoFlipLayout
                        flip?.apply {
                            (if (childCount == 0 || getChildAt(0) == null || getChildAt(0) !is ImageView) {
                                ImageView(it.context).apply {
                                    flip.removeAllViews()
                                    flip.addView(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                }
                            } else getChildAt(0)).run {
                                // square image centered in the parent
                                layoutParams = ConstraintLayout.LayoutParams(0, -1).apply {
                                    // With width 0 and height matching the parent, the 1:1 ratio
                                    // derives the width from the height, so a 200 px tall parent
                                    // yields a 200 x 200 image.
                                    dimensionRatio = "1:1"
                                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                                }
                            }
                            // Uses the same 300 ms interval as the remote path, so both kinds of
                            // view animate at the same pace.
                            flipInterval = 300
                            setDataSource(i_2(10), images)
                            autoStart = true
                        }
                    }
                }
            }
        }
    }

    override fun canSwitchType(from: WidgetStyle?, to: WidgetStyle?): Boolean {
        // Returns false only for Clock_dynamic_1 to Clock_dynamic_3 and the reverse; every other
        // pair, including null on either side or same-style pairs, returns true.
        return (from != WidgetStyle.Clock_dynamic_1 || to != WidgetStyle.Clock_dynamic_3) &&
                (from != WidgetStyle.Clock_dynamic_3 || to != WidgetStyle.Clock_dynamic_1)
    }
}
