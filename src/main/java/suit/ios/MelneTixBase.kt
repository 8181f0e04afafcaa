/*
 * Turns a shape's settings into one of four widget kinds, shows it as an in-app preview and
 * renders it into RemoteViews for a home-screen widget. The shape's widgetType picks the kind (3
 * gif, 1 image, 2 text, 5 power) in both addWidgetView and buildRemoteViews, and the chosen object
 * is kept in widget for the edit handlers to update. Each edit handler writes the new value into
 * shape first, then pushes it into widget and redraws widgetView, so later rebuilds read the
 * edited values back from shape. buildRemoteViews reports results through callback, either
 * directly or through WidgetInvokeAdapter, which adds this element's elementStyle.
 */
package suit.ios

import android.content.Context
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView
import androidx.activity.q
import app.battery.BatteryUtil
import app.main.Analytics
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.widget.gif.GifLoadCallback
import app.widget.callback.CallbackAdapter
import app.widget.gif.GifWidget
import app.widget.suit4.ImageSuit
import app.widget.suit4.PowerSuit
import app.widget.suit4.RemoteViewsUpdater as PowerViewCallback
import app.widget.suit4.TextWidget
import analytics2.BitmapUtils
import android.view.View.OnClickListener as dy
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import com.telnerex.magicwidgets.edit.ui.GradientColorImageView
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import com.telnerex.magicwidgets.module.suit.NorsaBexShape
import com.telnerex.magicwidgets.tools.ExceptionUtil.OOMException
import gradient.GradientSpec
import gradient.PaletteRegistry
import display.DensityUtils
import widget3.WidgetSize
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

abstract class MelneTixBase : SuitElement() {
    /**
     * Set by addWidgetView and by buildRemoteViews, and stays null until one of them meets a known
     * widgetType. The edit handlers do nothing while it is null.
     */
    var widget: BaseWidget? = null
    /**
     * Preview view created by addWidgetView. The apply* calls redraw into it, and it stays null
     * when no widget was built.
     */
    var widgetView: View? = null

    override fun onTextChanged(context: Context?, text: String) {
        // shape keeps the text so that a later addWidgetView or buildRemoteViews builds with it.
        // On the live widget only the mw_text slot is updated.
        shape?.text = text
        widget?.also {
            it.putText(R.id.mw_text, text)
            it.applyTextsToViews(widgetView)
        }
    }

    override fun onColorChanged(context: Context, gradient: GradientSpec?) {
        // Stores the gradient's type as the colour id that PaletteRegistry.getById resolves on
        // rebuild. A null gradient stores 0.
        shape?.fontColor = gradient?.type ?: 0
        widget?.also {
            it.setTextColorAll(gradient)
            it.applyTextColors(widgetView)
        }
    }

    override fun onShadowChanged(context: Context?, shadowLayer: ShadowLayer) {
        // Only on or off is kept. Any layer other than NONE stores 1, which rebuilds as
        // ShadowLayer.DEFAULT, so every non-NONE layer comes back as DEFAULT after a rebuild.
        shape?.shadow = if (shadowLayer != ShadowLayer.NONE) 1 else 0
        widget?.also {
            it.setShadowAll(shadowLayer)
            it.applyShadows(widgetView)
        }
    }

    override fun applyFont(context: Context?, fontPath: String) {
        super.applyFont(context, fontPath)
        widget?.also {
            it.setTypefaceByName(fontPath)
            it.applyTypefaces(widgetView)
        }
    }

    override fun bindViews(context: Context, view: View, options: dy?) {
        super.bindViews(context, view, options)
        // The preview is built only after the base binding has run, and it uses this element's own
        // shape.
        addWidgetView(context, shape)
    }

    override fun buildRemoteViews(
        context: Context,
        widthPx: Int,
        ratio: Float,
        scale: Float,
        callback: RemoteViewsUpdater
    ) {
        // Nothing is reported when shape is null, because the whole build sits inside this block.
        shape?.also {
            // Codes other than 3, 1, 2 and 5 leave widget as it was. The dispatch below then
            // reuses whatever addWidgetView or an earlier build stored, or reports null if nothing
            // was stored.
            when (it.widgetType) {
                3 -> {
                    val wdg = GifWidget()
                    wdg.sizeType = WidgetStyle.SUIT_IOS_GIF
                    wdg.gifLoader = PaletteRegistry.getInstance().getById(it.fontColor)
                    this.widget = wdg
                }

                1 -> {
                    val wdg = ImageSuit()
                    wdg.sizeType = WidgetStyle.SUIT_IOS_RECT_IMAGE
                    wdg.imagePath = resolveImagePath(shape)
                    wdg.color = PaletteRegistry.getInstance().getById(it.fontColor)
                    this.widget = wdg
                }

                2 -> {
                    val wdg = TextWidget()
                    wdg.sizeType = WidgetStyle.SUIT_IOS_RECT_TEXT
                    wdg.text = shape?.text
                    wdg.putText(R.id.mw_text, shape?.text)
                    wdg.setTextColorAll(PaletteRegistry.getInstance().getById(shape?.fontColor ?: 1))
                    wdg.setShadowAll(if (shape?.shadow == 1) ShadowLayer.DEFAULT else ShadowLayer.NONE)
                    wdg.setTypefaceByName(shape?.font)
                    this.widget = wdg
                }

                5 -> {
                    val wdg = PowerSuit()
                    // Power widgets take their style from suitStyle rather than a fixed
                    // WidgetStyle. That style later chooses between the POWER_RECT_1 layout and
                    // the other power layouts.
                    wdg.sizeType = suitStyle
                    wdg.caption = shape?.text
                    wdg.putText(R.id.mw_text, shape?.text)
                    wdg.setTextColorAll(PaletteRegistry.getInstance().getById(shape?.fontColor ?: 1))
                    wdg.setTypefaceByName(shape?.font)
                    wdg.resolvePowerColor(PaletteRegistry.getInstance().getById(it.fontColor))
                    wdg.setShadowAll(if (shape?.shadow == 1) ShadowLayer.DEFAULT else ShadowLayer.NONE)
                    this.widget = wdg
                }
            }
            // Branches are tested in order, so a widget that matches more than one type goes to
            // the first matching branch.
            when (val wdg = this.widget) {
                is TextWidget -> {
                    // Text widgets build their own RemoteViews and are reported at once with this
                    // element's elementStyle.
                    val views = wdg.buildRemoteViews(context, widthPx, ratio, scale)
                    callback(context, this.elementStyle, views)
                }

                is ImageSuit -> {
                    val view =
                        LayoutInflater.from(context).inflate(wdg.sizeType.layoutId, null, false)
                    val remoteViews = view?.let { view ->
                        wdg.imageView = view.findViewById(R.id.mw_item_bg)
                        val w = widthPx.toFloat()
                        // Height follows the ratio: widthPx 300 and ratio 2.0 give h 150.
                        val h = (w / ratio).toInt()
                        wdg.targetWidth = widthPx
                        wdg.targetHeight = h
                        wdg.color = wdg.color
                        // The target size is set before the gradient bitmap is loaded. The bitmap
                        // is put into the image view before the view is rendered, so the rendered
                        // bitmap contains it.
                        val bitmap = wdg.loadGradientBitmap(widthPx, context, h)
                        wdg.imageView?.setImageBitmap(bitmap)
                        // The inflated view is rendered to a widthPx by h bitmap, with w * scale
                        // as the last argument (300 * 0.5 = 150). The result is shipped as a
                        // bitmap inside mw_widget_layout_image_item.
                        val b = BitmapUtils.viewToBitmap(view, widthPx, h, w * scale)
                        RemoteViews(
                            context.packageName,
                            R.layout.mw_widget_layout_image_item
                        ).also { rv ->
                            rv.setImageViewBitmap(R.id.mw_item_bg, b)
                        }
                    }
                    // If inflation yields null, remoteViews is null and callback receives null.
                    callback(context, this.elementStyle, remoteViews)
                }

                is GifWidget -> {
                    val url = shape!!.url
                    val remoteViews = RemoteViews(context.packageName, R.layout.mw_widget_layout_images)
                    // mw_bgs is cleared so that only frames added for this load are shown. It then
                    // gets setFlipInterval(200), so that view must provide that method.
                    remoteViews.removeAllViews(R.id.mw_bgs)
                    remoteViews.setInt(R.id.mw_bgs, "setFlipInterval", 200)
                    val w = widthPx.toFloat()
                    // sc is the scaled width passed to the frame callback, for example 300 * 0.5 =
                    // 150. size holds the unscaled widthPx and the height derived from the ratio.
                    val sc = (w * scale).toInt()
                    val size = Size(widthPx, (w / ratio).toInt())
                    // 120dp in pixels, used for both target-size arguments below.
                    val wh = DensityUtils.dpToPx(context, 120f)
                    try {
                        // Configure the shared gif loader before decoding the frames
                        val loader = q.L(context)
                        loader.checkPrepared("Please call method[prepare(Context)] firstly!!!")
                        loader.currentTask.path = url
                        val width = size.width
                        val height = size.height
                        loader.checkPrepared("Please call method[[prepare(Context)]] firstly!!!")
                        val loaderOptions = loader.currentTask
                        loaderOptions.targetWidth = width
                        loaderOptions.targetHeight = height
                        // The current task keeps the full widget size, while setTargetSize gets
                        // the square wh by wh.
                        loader.setTargetSize(wh, wh)
                        // Frames reach callback through the CallbackAdapter (this element and
                        // callback). If setup throws an Exception, callback is not called for this
                        // element.
                        loader.load(GifLoadCallback(wdg, url, remoteViews, sc, context, size, CallbackAdapter(0, this, callback)))
                    } catch (e: Exception) {
                    } catch (e: OutOfMemoryError) {
                        // The OOMException built here wraps the error with the style name. The
                        // error is then reported to Analytics and rethrown, so unlike other
                        // exceptions it leaves this method.
                        OOMException("widget:[${wdg.sizeType?.name}],gifListSize:[1],maxFrameCount:[5]", e)
                        Analytics.onOutOfMemory()
                        throw e
                    }
                }

                is PowerSuit -> {
                    // ru2 adds this element's elementStyle to two-argument results, so both power
                    // layouts report through the same callback.
                    val ru2 = WidgetInvokeAdapter(callback, this)
                    val view =
                        LayoutInflater.from(context).inflate(wdg.sizeType.layoutId, null, false)
                    view?.also { view ->
                        val w = widthPx.toFloat()
                        val h = (w / ratio).toInt()
                        wdg.width = widthPx
                        wdg.height = h
                        // POWER_RECT_1 draws date, caption and battery text, and hands rendering
                        // to postUpdate. Every other power style draws the battery icon and text
                        // and renders right here.
                        when (wdg.sizeType) {
                            WidgetStyle.SUIT_IOS_POWER_RECT_1 -> {
                                val color = wdg.color
                                // In this layout nothing is drawn or reported when color is null.
                                // The date shows as yyyy-MM-dd for the current time.
                                if (color != null) {
                                    view.findViewById<GradientColorTextView>(R.id.mw_date)?.also {
                                        val sdf = SimpleDateFormat("yyyy-MM-dd")
                                        it.text = sdf.format(Date(System.currentTimeMillis()))
                                        it.typeface = wdg.typeface
                                        it.setTextColor(wdg.color)
                                        wdg.setShadowAll(wdg.shadow)
                                    }
                                    view.findViewById<GradientColorTextView>(R.id.mw_text)?.also {
                                        it.text = wdg.caption
                                        it.typeface = wdg.typeface
                                        it.setTextColor(wdg.color)
                                        wdg.setShadowAll(wdg.shadow)
                                    }
                                    view.findViewById<GradientColorTextView>(R.id.mw_power)
                                        ?.also {
                                            it.text = wdg.getPowerText(context)
                                            it.typeface = wdg.typeface
                                            it.setTextColor(wdg.color)
                                            wdg.setShadowAll(wdg.shadow)
                                        }
                                    wdg.updatePowerProgress(view, color)
                                    // postUpdate and PowerViewCallback produce the RemoteViews for
                                    // this layout. PowerViewCallback is given the view, widthPx,
                                    // h, scale and ru2, and in this branch callback is reached
                                    // only through that ru2.
                                    wdg.postUpdate(
                                        view,
                                        color,
                                        PowerViewCallback(
                                            view, widthPx, h,
                                            scale, ru2, context
                                        )
                                    )
                                }
                            }
                            else -> {
                                // These layouts use powerColor rather than color, and skip drawing
                                // and reporting when it is null.
                                val color = wdg.powerColor
                                if (color != null) {
                                    wdg.updatePowerProgress(view, color)
                                    view.findViewById<GradientColorImageView>(R.id.mw_power_bg)
                                        ?.also {
                                            // The battery drawable is chosen from the current
                                            // battery percentage, then tinted with powerColor.
                                            it.setImageResource(wdg.getPowerDrawable(BatteryUtil.batteryPercent(context)))
                                            wdg.powerColor?.also { c -> it.setGradientColor(c) }
                                        }
                                    view.findViewById<GradientColorTextView>(R.id.mw_power)
                                        ?.also {
                                            it.text = wdg.getPowerText(context)
                                            it.setTextColor(color)
                                        }
                                    // Rendering happens synchronously with the same width, height
                                    // and w * scale as the image branch. The result goes to ru2
                                    // inside mw_widget_layout_image_item.
                                    val bitmap = BitmapUtils.viewToBitmap(view, widthPx, h, w * scale)
                                    RemoteViews(
                                        context.packageName,
                                        R.layout.mw_widget_layout_image_item
                                    ).also {
                                        it.setImageViewBitmap(
                                            R.id.mw_item_bg,
                                            bitmap
                                        )
                                    }
                                        .also { remoteViews -> ru2(context, remoteViews) }
                                }
                            }
                        }
                    }
                }

                else -> {
                    // Reached when no widget was built or the widget is none of the four types.
                    // callback receives null.
                    callback(context, this.elementStyle, null)
                }
            }
        }
    }

    /**
     * widgetType is read from this.shape, while text, colours, font, url and image path come from
     * the shape argument. bindViews passes this.shape, so the two match there.
     */
    fun addWidgetView(context: Context, shape: NorsaBexShape?) {
        this.shape?.also {
            when (it.widgetType) {
                3 -> {
                    val wdg = GifWidget()
                    wdg.sizeType = WidgetStyle.SUIT_IOS_GIF
                    // Unlike buildRemoteViews, the gif palette is set only when the argument is
                    // non-null.
                    shape?.also { s ->
                        wdg.gifLoader = PaletteRegistry.getInstance().getById(s.fontColor)
                    }
                    this.widget = wdg
                }

                1 -> {
                    val wdg = ImageSuit()
                    wdg.sizeType = WidgetStyle.SUIT_IOS_RECT_IMAGE
                    wdg.imagePath = resolveImagePath(shape)
                    wdg.color = PaletteRegistry.getInstance().getById(it.fontColor)
                    this.widget = wdg
                }

                2 -> {
                    val wdg = TextWidget()
                    wdg.sizeType = WidgetStyle.SUIT_IOS_RECT_TEXT
                    wdg.text = shape?.text
                    wdg.putText(R.id.mw_text, shape?.text)
                    wdg.setTextColorAll(PaletteRegistry.getInstance().getById(shape?.fontColor ?: 1))
                    wdg.setShadowAll(if (shape?.shadow == 1) ShadowLayer.DEFAULT else ShadowLayer.NONE)
                    wdg.setTypefaceByName(shape?.font)
                    this.widget = wdg
                }

                5 -> {
                    val wdg = PowerSuit()
                    wdg.sizeType = suitStyle
                    wdg.caption = shape?.text
                    wdg.putText(R.id.mw_text, shape?.text)
                    wdg.setTextColorAll(PaletteRegistry.getInstance().getById(shape?.fontColor ?: 1))
                    wdg.setTypefaceByName(shape?.font)
                    wdg.resolvePowerColor(PaletteRegistry.getInstance().getById(it.fontColor))
                    wdg.setShadowAll(if (shape?.shadow == 1) ShadowLayer.DEFAULT else ShadowLayer.NONE)
                    this.widget = wdg
                }
            }
            // RECTANGLE_1 and RECTANGLE_2 get the 4x2 layout and every other elementStyle gets the
            // 2x2 one. A null widget leaves widgetView null, and the steps below are then skipped.
            this.widgetView = when (elementStyle) {
                SuitElement2.RECTANGLE_1, SuitElement2.RECTANGLE_2 -> {
                    when (val wdg = this.widget) {
                        is GifWidget -> {
                            // Gif previews take their pixel size from getWidgetSize and use a 20dp
                            // frame side. shape!!.url!! throws a NullPointerException if the
                            // argument or its url is null.
                            val size = getWidgetSize(context)
                            val wh = DensityUtils.dpToPx(context, 20f)
                            wdg.createWidgetView(
                                context,
                                WidgetSize.SIZE_4X2,
                                shape!!.url!!,
                                size.width,
                                size.height,
                                wh
                            )
                        }

                        else -> wdg?.createView4x2(context, null)
                    }
                }

                else -> {
                    when (val wdg = this.widget) {
                        is GifWidget -> {
                            val size = getWidgetSize(context)
                            val wh = DensityUtils.dpToPx(context, 20f)
                            wdg.createWidgetView(
                                context,
                                WidgetSize.SIZE_2X2,
                                shape!!.url!!,
                                size.width,
                                size.height,
                                wh
                            )
                        }

                        else -> wdg?.createView2x2(context, null)
                    }
                }
            }
            // Text size is fitted before the view is attached. Views without mw_text are left as
            // they are.
            widgetView?.also { view ->
                view.findViewById<TextView>(R.id.mw_text)?.also {
                    this.fitTextSize(it)
                }
            }
            // The preview fills the container: -1 is MATCH_PARENT for both sides.
            widgetView?.also { view ->
                widgetContainer?.addView(view, FrameLayout.LayoutParams(-1, -1))
            }
        }
    }

    fun getWidgetSize(context: Context): Size {
        // Pixel size of the gif preview. Rectangles are 150dp wide with height w / 2.142857, so
        // 450px gives 210px. Other styles are a 70dp square, so w / 1 leaves the height equal to
        // the width.
        return if (elementStyle == SuitElement2.RECTANGLE_1 || elementStyle == SuitElement2.RECTANGLE_2) {
            val w = DensityUtils.dpToPx(context, 150f)
            val h = (w / 2.142857f).toInt()
            Size(w, h)
        } else {
            val w = DensityUtils.dpToPx(context, 70f)
            val h = w / 1
            Size(w, h)
        }
    }

    companion object {
        // For zipped image sets, picks the file in the image's folder whose path holds the weekday suffix
        fun resolveImagePath(shape: NorsaBexShape?): String? {
            var path: String? = null
            if (shape == null) {
                return null
            }
            val zipUrl = shape.zipUrl
            if (zipUrl != null && zipUrl.isNotEmpty()) {
                try {
                    val file = File(shape.url)
                    if (file.exists() && file.isFile && file.parentFile != null) {
                        // Calendar field 7 is DAY_OF_WEEK, which runs from Sunday 1 to Saturday 7.
                        // Monday gives (2 - 1) % 7 = 1, and Sunday gives 0, which becomes 6.
                        var d = (Calendar.getInstance()[7] - 1) % 7
                        if (d == 0) {
                            d = 6
                        }
                        // Matches any path containing _ followed by d, so on Monday a file whose
                        // path contains _1 qualifies. With several matches, list[0] is the first
                        // one in the order listFiles returned.
                        val list = file.parentFile?.listFiles()
                            ?.filter { f -> f.path.contains("_$d") }?.map { f -> f.path }
                        // null is returned when the file is missing, when nothing matches or when
                        // reading the folder throws.
                        if (list != null && list.isNotEmpty()) {
                            path = list[0]
                        }
                    }
                } catch (e: Exception) {
                }
            } else {
                // Without a zip set, the url is used as it is.
                path = shape.url
            }
            return path
        }

    }

}
