/*
 * Renders a shortcut widget whose app slots are filled from a map of slot view id to AppInfo.
 * setApp fills that map and records whether each slot's layout is shown. onRenderExtra then writes
 * icons and launch intents into RemoteViews, while refreshAppIcons does only the icons for an
 * inflated view. Both background paths draw the first color background as a rounded bitmap sized
 * by clampSize. No stored visibilities are applied while clickEnabled is set.
 */
package app.widget.render2

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.ViewFlipper
import app.model2.BaseWidget
import app.model2.WidgetType
import analytics2.BitmapUtils
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.ui.ColorBgView
import com.telnerex.magicwidgets.shortcut.AppInfo
import display.DensityUtils
import widget3.WidgetHelper
import widget3.WidgetSize

class ShortcutWidgetRenderer : BaseWidget() {

    override fun createPresenter(): WidgetType {
        return WidgetType.Shortcut
    }

    companion object {
        // Scales the size so its height fits the limit when both sides exceed it, keeping the aspect ratio.
        fun clampSize(m: WidgetSize, source: Size): Size {
            // Example: SIZE_4X4 with a 720x540 source gives a limit of 360, so the width becomes
            // 720*360/540 = 480 and the result is 480x360. A 300x150 source is returned unchanged.
            val size = if (m == WidgetSize.SIZE_4X4) {
                360

            } else {
                200
            }
            if (source.width > size && source.height > size) {
                return Size(source.width * size / source.height, size)
            }
            return source
        }
    }

    /**
     * Both onRenderExtra and refreshAppIcons iterate this map, so setApp must run before rendering
     * for a slot to show an app.
     */
    val appInfos = HashMap<Int, AppInfo>()

    fun setApp(id: Int, appInfo: AppInfo?) {
        if (null == appInfo) {
            appInfos.remove(id)
        } else {
            appInfos[id] = appInfo
        }
        // Any id other than the four slot ids still updates appInfos but records no visibility.
        val visibleRes = when (id) {
            R.id.mw_first_app -> R.id.mw_first_app_layout
            R.id.mw_second_app -> R.id.mw_second_app_layout
            R.id.mw_third_app -> R.id.mw_third_app_layout
            R.id.mw_four_app -> R.id.mw_four_app_layout
            else -> -1
        }
        if (visibleRes > 0) {
            // An AppInfo with neither a componentName nor a localShortcut counts as empty and
            // hides the slot, yet it stays in appInfos. INVISIBLE keeps the slot's space in the
            // layout.
            val visibility = if (appInfo == null || appInfo.componentName == null && appInfo.localShortcut == null)
                View.INVISIBLE
            else
                View.VISIBLE
            putVisibility(visibleRes, visibility)
        }
    }

    override fun applyVisibilities(views: RemoteViews) {
        // While clickEnabled is set, stored visibilities are not pushed to the views.
        if (clickEnabled) {
            return
        }
        super.applyVisibilities(views)
    }

    override fun applyVisibilitiesToViews(vararg views: View) {
        if (clickEnabled) {
            return
        }
        super.applyVisibilitiesToViews(*views)
    }

    override fun setBgs(bgs: List<BgInfo>) {
        super.setBgs(bgs)
        putBgList(R.id.mw_bg_img, bgs)
    }

    override fun renderBackgrounds(context: Context?, views: RemoteViews?, maxSize: Size?, m: WidgetSize, bgEntry: MutableMap.MutableEntry<Int, MutableList<BgInfo>>, maskResId: Int) {
        if (null == views || null == context) {
            return
        }
        // Only the first color background is drawn; if there is none, or it has no bgColor, the
        // views are left as they were.
        val firstBgEntry = bgEntry.value.find { it?.isColorBg == true }
        val bgColor = firstBgEntry?.bgColor ?: return

        val ct = ColorBgView(context)
        ct.setColor(bgColor)
        ct.setRoundRadius(DensityUtils.dpToPx(context, 5f))

        // The bitmap size comes from the computed widget size, then clampSize limits it to 360 or
        // 200 pixels high when both sides exceed that limit.
        val widgetSize = WidgetHelper.calculateWidgetSize(2, context, maxSize, m)

        val newSize = clampSize(m, widgetSize)
        val bitmap = BitmapUtils.obtainBitmap(ct.context, newSize.width, newSize.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        ct.draw(canvas)
        canvas.setBitmap(null)
        val rv = RemoteViews(views.`package`, R.layout.mw_widget_layout_image_item)
        rv.setImageViewBitmap(R.id.mw_item_bg, bitmap)
        // Clearing mw_bgs first makes repeated renders replace the background instead of stacking
        // item views.
        views.removeAllViews(R.id.mw_bgs)
        views.addView(R.id.mw_bgs, rv)
    }

    override fun renderFlipper(m: WidgetSize, maxSize: Size, bgEntry: Map.Entry<Int, List<BgInfo>>, view: View) {
        val firstBgEntry = bgEntry.value.find { it?.isColorBg == true }
        val bgColor = firstBgEntry?.bgColor ?: return
        if (view !is ViewFlipper) {
            return
        }

        val ct = ColorBgView(view.context)
        ct.setColor(bgColor)
        ct.setRoundRadius(DensityUtils.dpToPx(view.context, 5f))

        // Unlike renderBackgrounds, the given maxSize is clamped directly, with no widget size
        // calculation.
        val newSize = clampSize(m, maxSize)
        val bitmap = BitmapUtils.obtainBitmap(ct.context, newSize.width, newSize.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        ct.draw(canvas)
        canvas.setBitmap(null)

        val iv = ImageView(view.context)
        iv.setImageBitmap(bitmap)
        iv.adjustViewBounds = true
        iv.scaleType = ImageView.ScaleType.FIT_CENTER
        view.removeAllViews()
        view.addView(iv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onRenderExtra(context: Context?, views: RemoteViews?, m: WidgetSize, maxSize: Int, maskResId: Int) {
        if (null == context || null == views) {
            return
        }

        appInfos.forEach {
            if (null == it.value) {
                return@forEach
            }
            val icon = it.value.getIcon(context)
            // Icons get a 3dp corner radius, smaller than the 5dp used for backgrounds.
            views.setImageViewBitmap(it.key, BitmapUtils.roundDrawable(DensityUtils.dpToPx(context, 3f), context, icon))
            // The slot id is also the request code, so each slot gets its own PendingIntent.
            // FLAG_UPDATE_CURRENT updates the extras of a matching one that already exists.
            views.setOnClickPendingIntent(it.key, PendingIntent.getActivity(context, it.key, it.value.getIntent(), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
    }

    fun refreshAppIcons(tr: View?) {
        if (null == tr) {
            return
        }
        appInfos.forEach {
            if (null == it.value) {
                return@forEach
            }
            // Entries whose id has no view in this hierarchy are skipped.
            val iv = tr.findViewById<ImageView>(it.key)
            if (iv != null) {
                val icon = it.value.getIcon(tr.context)
                iv.setImageBitmap(BitmapUtils.roundDrawable(DensityUtils.dpToPx(tr.context, 3f), tr.context, icon))
            }
        }
    }

    override fun onLayoutView(tr: View?, m: WidgetSize) {
        // Only icons are refreshed here; click intents are set only on the RemoteViews path.
        refreshAppIcons(tr)
    }
}
