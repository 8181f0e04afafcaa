/*
 * Widget provider for fixed suit widgets. It maps a WidgetStyle, through SuitTypeOrdinalMap, to
 * one MelneTix holder, and uses that holder both for home-screen RemoteViews and for in-app
 * preview Views. Every entry point calls applyStyle first, and applyStyle replaces the cached
 * styleHolder only when the requested style differs, so the holder is state shared across calls.
 * supportsWidgetType and onWidgetAdded read or write the holder's widget id under configKey in the
 * options Bundle. When no holder matches, buildRemoteViews falls back to an empty layout and
 * createView throws.
 */
package app.widget.suit3

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import display.DensityUtils
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.photoframe.DispatchTask
import app.widget.PhoneCameraMelneTix
import app.widget.PhoneSmsCameraMelneTix
import app.widget.PhoneSmsSettingsMelneTix
import app.widget.SuitTypeOrdinalMap
import app.widget.MelneTix
import app.widget.MelneTix2
import app.widget.MelneTix3
import com.telnerex.magicwidgets.R
import kotlin.math.min

/**
 * 套组桌面资源类
 */
class MelneTixProvider: BaseWidgetProvider() {

    override fun createPresenter(): WidgetType = WidgetType.Suit_FIXED
    /**
     * Cached holder for the last applied style. It is null when that style had no mapping, and the
     * rendering methods treat that as nothing to show.
     */
    var styleHolder: MelneTix? = null

    /**
     * Bundle key that onWidgetAdded writes the holder's widget id under and supportsWidgetType
     * reads back.
     */
    val configKey = "suit_config_k"

    override fun supportsWidgetType(
        context: Context,
        widgetType: WidgetType,
        options: Bundle?,
        vararg appWidgetIds: Int
    ): Boolean {
        applyStyle(sizeType)
        // True only when the stored id equals the current holder's id. With no options and no
        // holder, both sides are null and TextUtils.equals also returns true.
        return TextUtils.equals(options?.getString(configKey), styleHolder?.getWidgetId(context))
    }

    override fun onWidgetAdded(
        context: Context,
        widgetType: WidgetType,
        options: Bundle?
    ) {
        applyStyle(sizeType)
        options?.putString(configKey, styleHolder?.getWidgetId(context))
    }

    fun applyStyle(widgetStyle: WidgetStyle?) {
        if (styleHolder == null || styleHolder?.style != widgetStyle) {
            // The style's ordinal is looked up as a suit number from 1 to 15. A missing mapping or
            // any other number leaves styleHolder null. The constructor argument (0, 1 or 2)
            // varies per number: for example, 5 gives MelneTix2(2) while 10 gives MelneTix2(0).
            styleHolder = when (widgetStyle?.let { SuitTypeOrdinalMap.widgetStyleMap[it.ordinal] }) {
                1 -> PhoneSmsCameraMelneTix(1)
                2 -> PhoneSmsSettingsMelneTix(1)
                3 -> PhoneCameraMelneTix(1)
                4 -> MelneTix3(1)
                5 -> MelneTix2(2)
                6 -> PhoneSmsCameraMelneTix(2)
                7 -> PhoneSmsSettingsMelneTix(2)
                8 -> PhoneCameraMelneTix(2)
                9 -> MelneTix3(2)
                10 -> MelneTix2(0)
                11 -> PhoneSmsCameraMelneTix(0)
                12 -> PhoneSmsSettingsMelneTix(0)
                13 -> PhoneCameraMelneTix(0)
                14 -> MelneTix3(0)
                15 -> MelneTix2(1)
                else -> null
            }
        }
    }

    /**
     * Keeps sizeType and the cached holder in step, so later calls that pass sizeType find the
     * holder already built.
     */
    override fun setSizeType(widgetStyle: WidgetStyle) {
        this.sizeType = widgetStyle
        applyStyle(widgetStyle)
    }

    override fun buildRemoteViews(
        context: Context,
        data: WidgetData,
        operation: (Context, RemoteViews) -> Unit
    ) {
        applyStyle(data.widgetType)
        // A holder of the style layout is wrapped in a fixed-size container. When no holder
        // exists, the callback still runs, with the empty suit layout.
        styleHolder?.let { holder ->
            val style = holder.style
            val remoteViews = RemoteViews(context.packageName, style.layoutId)
            holder.bindViews(context, remoteViews)

            val screenSize = DensityUtils.screenSize(context)
            // Width is the shorter screen side times the holder's scale, and height keeps the
            // style's aspect ratio plus one pixel. For example, a shorter side of 1080, scale 0.5
            // and a 300x150 size give 540 wide and 271 tall.
            val maxWidth = min(screenSize.x, screenSize.y)
            val layoutW = (maxWidth * holder.scale)
            val layoutH = ((layoutW * style.size.height / style.size.width) + 1).toFloat()


            /*
             * RemoteViews 不支持matchParent 需要固定宽高保证完全显示。
             */
            val containerRemoteView = RemoteViews(context.packageName, R.layout.widget_suit_fixed_layout)
            // The bitmap is blank; only its pixel size matters, giving the container that fixed
            // width and height.
            val background = Bitmap.createBitmap(layoutW.toInt(), layoutH.toInt(), Bitmap.Config.ALPHA_8)
            // Clearing first keeps a rebuilt container from holding the style layout twice.
            containerRemoteView.removeAllViews(R.id.mw_suit_container)
            containerRemoteView.addView(R.id.mw_suit_container, remoteViews)
            containerRemoteView.setImageViewBitmap(R.id.mw_pixel_image, background)
            operation.invoke(context, containerRemoteView)
        } ?: operation.invoke(context, RemoteViews(context.packageName, R.layout.mw_widget_layout_suit_empty))

    }

    /**
     * Preview path. It inflates the style layout and sizes it, either after layout through a
     * posted DispatchTask when size is 0 or less, or directly from size. It then fills each mapped
     * slot with its child view.
     */
    @Throws(RuntimeException::class)
    override fun createView(
        context: Context,
        container: ViewGroup,
        add2Parent: Boolean,
        loadDataEnabled: Boolean,
        size: Int
    ): View {
        applyStyle(sizeType)
        val holder = styleHolder
        val view = holder?.let {
            val style = it.style
            val containerView: View =
                LayoutInflater.from(context).inflate(style.layoutId, container, false)

            val bgSize = style.size

            // Without a background size none of the sizing runs, but the slots below are still
            // filled.
            if (bgSize != null) {
                val layoutW = bgSize.width
                val layoutH = (bgSize.height)
                val background = Bitmap.createBitmap(
                    layoutW, layoutH, Bitmap.Config.ALPHA_8
                )
                val bgView = containerView.findViewById<ImageView>(R.id.mw_bg_place)
                bgView?.setImageBitmap(background)

                if (size <= 0) {
                    containerView.post(DispatchTask(2, containerView, it))
                } else {
                    //手动设置宽高
                    val resultScaleFactor = size * it.scale
                    // For example, size 400, scale 0.5 and a 300x150 background give a width of
                    // 200 and a height of 200*150/300+1 = 101.
                    val resultHeight = (resultScaleFactor * layoutH / layoutW) + 1
                    containerView.findViewById<TextView?>(R.id.mw_bg_txt_place)?.also {
                        it.layoutParams?.width = (resultScaleFactor).toInt()
                        it.layoutParams?.height = (resultHeight).toInt()
                        it.width = (resultScaleFactor).toInt()
                        it.height = (resultHeight).toInt()
                    }
                }
            }


            // Maps a container id in the layout to a child that can inflate itself. Ids missing
            // from this layout are skipped.
            val widgets = it.views.value
            val iterator = widgets.iterator()

            iterator.forEach {
                containerView.findViewById<ViewGroup?>(it.key)?.also { container ->
                    //做一次保护，防止重复添加
                    container.removeAllViews()
                    val sub: View = it.value.inflateView(container.context, container)
                    //做一次保护，防止parent存在
                    val parent = sub.parent
                    if (parent != null && parent is ViewGroup) {
                        parent.removeView(sub)
                    }
                    container.addView(sub)
                }
            }

            // The view is attached only when add2Parent is set, but it is returned either way.
            if (add2Parent) container.addView(containerView)

            containerView
        }

        (container.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            // Runs even when no holder was found, before the throw. Inside a ConstraintLayout the
            // container takes 90% of the parent width, with sizeType's aspect ratio written as for
            // example "300:150".
            val bgSize: Size = sizeType.size
            it.matchConstraintPercentWidth = 0.9f
            it.dimensionRatio = "${bgSize.width}:${bgSize.height}"
            container.layoutParams = it
        }
        // Missing holder surfaces here, after the container's layout params were already adjusted.
        return view ?: throw RuntimeException("widget style is not found")
    }
}
