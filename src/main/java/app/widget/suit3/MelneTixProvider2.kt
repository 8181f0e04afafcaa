/*
 * Implements a suit widget made of a text bar and a time element, each a SuitElement keyed by its
 * SuitElement2. bindShapes overwrites the elements' style and shape from saved data.
 * buildRemoteViews then renders every element in shapeOrder into one RemoteViews through
 * TaskExecutor, and RemoteViewsCallback reports completion once RemoveShapeCallback has seen each
 * type finish. createView instead inflates the same layout for an in-app preview, binding every
 * element in shapeMap.
 */
package app.widget.suit3

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Bitmap.Config.ALPHA_8
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RemoteViews
import androidx.constraintlayout.widget.ConstraintLayout
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.module.suit.NorsaBexShape
import suit.ios.SuitElement
import suit.ios.SuitElement2
import suit.ios.SuitTimeElement
import suit.ios.TextStyleWidget
import gradient.GradientSpec
import app.model.WidgetData
import executor.TaskExecutor
import app.model2.WidgetStyle
import app.model2.WidgetType

open class MelneTixProvider2 : BaseWidgetProvider() {

    /**
     * Insertion-ordered, so createView binds BAR before TIME.
     */
    val shapeMap: MutableMap<SuitElement2, SuitElement> by lazy { LinkedHashMap() }
    val shapeOrder: MutableList<SuitElement2> by lazy { ArrayList() }
    var shapeListener: ShapeSelectListener? = null
    /**
     * Copied into each element's useTransparentBg by createView.
     */
    var selected = false

    /**
     * Seeds the two default elements with fixed fonts, colours and a preset bar text.
     */
    init {
        shapeMap[SuitElement2.BAR] = TextStyleWidget().apply {
            suitStyle = WidgetStyle.SUIT_IOS_TEXT
            elementStyle = SuitElement2.BAR
            shape = NorsaBexShape().apply {
                shapeType = 3
                widgetType = 2
                text = "生活明朗，万物可爱"
                font = "AlibabaPuHuiTi-Heavy"
                fontColor = GradientSpec.BLACK.type
                bgColor = GradientSpec.EMPTY.type
                shadow = 1
            }
        }

        shapeMap[SuitElement2.TIME] = SuitTimeElement().apply {
            suitStyle = WidgetStyle.SUIT_IOS_TIME_1
            elementStyle = SuitElement2.TIME
            shape = NorsaBexShape().apply {
                shapeType = 2
                widgetType = 4
                font = "AlibabaPuHuiTi-Heavy"
                fontColor = GradientSpec.BLACK.type
                bgColor = GradientSpec.EMPTY.type
                shadow = 1
            }
        }
    }

    final override fun createPresenter(): WidgetType = WidgetType.Suit_IOS

    final override fun bindShapes(context: Context, list: List<NorsaBexShape>?) {
        // The given shapes are applied to the trailing slots of shapeOrder
        var startIndex = shapeMap.size - (list?.size ?: 0)
        // Example: two elements and one saved shape give startIndex 1, so that shape lands in
        // shapeOrder[1]; with more shapes than elements the start clamps to 0.
        if (startIndex < 0) startIndex = 0
        list?.forEachIndexed { index, norsaBexShape ->
            if (index + startIndex >= shapeOrder.size) {
                // This is a non-local return out of the inline forEachIndexed, so it ends
                // bindShapes and drops all later shapes.
                return
            }
            var element = shapeMap[shapeOrder[index + startIndex]]
            if (element != null) {
                // Style ids outside this list leave suitStyle null.
                element.suitStyle = when (norsaBexShape.widgetStyle) {
                    WidgetStyle.SUIT_IOS_POWER_RECT_1.id -> WidgetStyle.SUIT_IOS_POWER_RECT_1
                    WidgetStyle.SUIT_IOS_POWER_RECT_2.id -> WidgetStyle.SUIT_IOS_POWER_RECT_2
                    WidgetStyle.SUIT_IOS_POWER_RECT_3.id -> WidgetStyle.SUIT_IOS_POWER_RECT_3
                    WidgetStyle.SUIT_IOS_POWER_SQUARE_1.id -> WidgetStyle.SUIT_IOS_POWER_SQUARE_1
                    WidgetStyle.SUIT_IOS_TIME_1.id -> WidgetStyle.SUIT_IOS_TIME_1
                    WidgetStyle.SUIT_IOS_TIME_2.id -> WidgetStyle.SUIT_IOS_TIME_2
                    WidgetStyle.SUIT_IOS_TIME_3.id -> WidgetStyle.SUIT_IOS_TIME_3
                    WidgetStyle.SUIT_IOS_TIME_4.id -> WidgetStyle.SUIT_IOS_TIME_4
                    WidgetStyle.SUIT_IOS_TIME_5.id -> WidgetStyle.SUIT_IOS_TIME_5
                    WidgetStyle.SUIT_IOS_TIME_6.id -> WidgetStyle.SUIT_IOS_TIME_6
                    else -> null
                }
                element.elementStyle = shapeOrder[index + startIndex]
                element.shape = norsaBexShape.copy()
            }
        }
    }

    final override fun buildRemoteViews(
        context: Context,
        data: WidgetData,
        callback: (Context, RemoteViews) -> Unit
    ) {
        val remoteViews = RemoteViews(context.packageName, sizeType.layoutId)
        // Places an ALPHA_8 placeholder bitmap sized from sizeType.size; this is skipped when size
        // is null.
        sizeType.size?.let {
            remoteViews.setImageViewBitmap(
                R.id.suit_bg_place,
                Bitmap.createBitmap(it.width, sizeType.size!!.height, ALPHA_8)
            )
        }
        bindShapes(context, data.extra?.norsaBexData?.widgetList)

        val gradientCountDown = RemoteViewsCallback(callback, remoteViews)
        // callback fires only when RemoteViewsCallback is finished, not when this method returns.
        TaskExecutor.execute {
            renderShapeMaps(context, remoteViews, gradientCountDown)
        }
    }

    private fun renderShapeMaps(
        context: Context,
        remoteViews: RemoteViews,
        afterRender: CompletionListener
    ) {
        // Working copy that RemoveShapeCallback shrinks as each element reports. With an empty
        // shapeOrder nothing reports, so afterRender is never called; a type with no shapeMap
        // entry also keeps the list from emptying.
        val removedTypes = arrayListOf<SuitElement2>()
        removedTypes.addAll(shapeOrder)
        val removeShapeList = RemoveShapeCallback(removedTypes, afterRender, remoteViews)

        shapeOrder.forEach { shapeList ->
            shapeMap[shapeList]?.invoke(context, remoteViews, removeShapeList)
        }
    }

    final override fun createView(
        context: Context,
        parent: ViewGroup,
        addToParent: Boolean,
        highlight: Boolean,
        dynamicPhotoOrder: Int,
    ): View {
        // Inflated unattached, so attaching stays under addToParent's control.
        val root = LayoutInflater.from(context).inflate(sizeType.layoutId, parent, false)
        val bgPlace = root.findViewById<ImageView>(R.id.suit_bg_place)
        // 21 * 1.5445545 is about 32.43, which truncates to 32; adding 1 gives a 33 by 21 ALPHA_8
        // bitmap.
        bgPlace.setImageBitmap(
            Bitmap.createBitmap(
                (21 * 1.5445545f).toInt() + 1,
                21,
                ALPHA_8
            )
        )
        shapeMap.forEach {
            it.value.useTransparentBg = selected
            it.value.bindViews(context, root) { _ ->

            }
        }
        // Only the bar reflects highlight and is reported to shapeListener.
        shapeMap[SuitElement2.BAR]?.let { barElement ->
            barElement.bgView?.isSelected = highlight
            shapeListener?.onShapeSelected(barElement)
        }
        if (addToParent) {
            parent.addView(root)
        }
        // Fits the parent to 90% of its constrained width at the widget's aspect ratio; for
        // example, a 4 by 2 size gives "4:2". Reassigning layoutParams applies the change, and
        // this throws if sizeType.size is null.
        if (parent.layoutParams is ConstraintLayout.LayoutParams) {
            val parentParams = parent.layoutParams as ConstraintLayout.LayoutParams
            val sizeTypeC = sizeType.size
            parentParams.matchConstraintPercentWidth = 0.9f
            parentParams.dimensionRatio = "${sizeTypeC!!.width}:${sizeTypeC.height}"
            parent.layoutParams = parentParams
        }
        return root
    }

    /**
     * Fired once every rendered element has reported back.
     */
    interface CompletionListener {
        fun onFinished(context: Context)
    }

    /**
     * Told about the bar element on each createView call.
     */
    fun interface ShapeSelectListener {
        fun onShapeSelected(element: SuitElement)
    }
}
